/*
 * Loads a table mapping gift ids to pictures from an asset into a singleton, which the gift panel
 * asks for each gift's icon. Until getFileText runs, every lookup returns 0.
 */
package com.dramero.emotion;

import android.content.Context;
import android.util.SparseIntArray;

import com.dramero.util.AppHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Gift pictures, read from the asset "give" (one "gift id,drawable" pair a line).
 */
public class GiveConversionUtil {

	private static GiveConversionUtil mGiveConversionUtil;

	private volatile SparseIntArray mGives = new SparseIntArray();

	private GiveConversionUtil() {
	}

	public static synchronized GiveConversionUtil getInstace() {
		if (mGiveConversionUtil == null) {
			mGiveConversionUtil = new GiveConversionUtil();
		}
		return mGiveConversionUtil;
	}

	/**
	 * Fills a new table and publishes it with one volatile write. A later line with the same id
	 * wins, and a name with no drawable is stored as 0, which a lookup cannot tell apart from an
	 * unknown id.
	 */
	public void getFileText(Context context) {
		SparseIntArray gives = new SparseIntArray();
		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(context.getAssets()
					.open("give"), "UTF-8"));
			String line;
			while ((line = br.readLine()) != null) {
				String[] pair = line.trim().split(",");
				if (pair.length == 2) {
					gives.put(Integer.valueOf(pair[0]), AppHelper.getDrawableId(pair[1]));
				}
			}
			br.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		mGives = gives;
	}

	/**
	 * The gift's picture, or 0 when the table has none.
	 */
	public int getGiveDrawableId(int giftId) {
		return mGives.get(giftId);
	}
}
