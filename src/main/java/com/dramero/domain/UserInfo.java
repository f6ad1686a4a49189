/*
 * Holds a user's profile: ID, nickname, sex, grade, header index, mobile flag, user type, and
 * honor and VIP levels.
 */
package com.dramero.domain;

public class UserInfo {
		public int Grade ;
		public int HeaderIndex ;
		public boolean IsMobile ;
		public String NickName ;
		public int Sex ;
		public int UserID ;
		public int UserType ;
		public int UserTypeHonor_1 ;
		public int UserTypeHonor_2 ;
		public int UserTypeHonor_3 ;
		public int UserTypeHonor_4 ;
		public int UserTypeVip;

}
