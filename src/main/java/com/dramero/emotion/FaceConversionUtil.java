/*
 * Loads the face table once from an asset into a singleton, then turns face codes inside chat text
 * into inline pictures. getFileText must run before getFaces or getExpressionString find anything;
 * until then the table is empty and text passes through unchanged.
 */
package com.dramero.emotion;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.dramero.util.AppHelper;
import com.dramero.util.Constants;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Face codes such as "[微笑]" and their pictures, read from the asset "emoji" (one "drawable,code"
 * pair a line).
 */
public class FaceConversionUtil {

	/**
	 * Matches a bracket pair with at least one character between and no bracket inside, so "[[微笑]"
	 * matches only "[微笑]".
	 */
	private static final Pattern FACE_CODE = Pattern.compile("\\[[^\\[\\]]+\\]");

	private static FaceConversionUtil mFaceConversionUtil;

	/** code -> drawable id, in the table's order */
	private volatile Map<String, Integer> mFaces = new LinkedHashMap<String, Integer>();

	private FaceConversionUtil() {
	}

	public static synchronized FaceConversionUtil getInstace() {
		if (mFaceConversionUtil == null) {
			mFaceConversionUtil = new FaceConversionUtil();
		}
		return mFaceConversionUtil;
	}

	/**
	 * Builds a new table and swaps it in with one volatile write, so readers see the whole old
	 * table or the whole new one. Lines that do not split into exactly two parts, or whose
	 * drawable does not exist, are skipped. A duplicate code keeps its first position and takes
	 * the last drawable.
	 */
	public void getFileText(Context context) {
		Map<String, Integer> faces = new LinkedHashMap<String, Integer>();
		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(context.getAssets()
					.open("emoji"), "UTF-8"));
			String line;
			while ((line = br.readLine()) != null) {
				String[] pair = line.trim().split(",");
				int id = pair.length == 2 ? AppHelper.getDrawableId(pair[0]) : 0;
				if (id > 0) {
					faces.put(pair[1], id);
				}
			}
			br.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// After a read error, the lines read so far still replace the table.
		mFaces = faces;
	}

	public Map<String, Integer> getFaces() {
		return mFaces;
	}

	/**
	 * The text with every known face code drawn as its picture.
	 */
	public SpannableString getExpressionString(Context context, String text) {
		SpannableString spannable = new SpannableString(text == null ? "" : text);
		Matcher matcher = FACE_CODE.matcher(spannable);
		// The size is 24 density-independent pixels, for example 48 px at density 2.0; codes not
		// in the table stay as plain text.
		int size = (int) (24 * Constants.screen_density);
		while (matcher.find()) {
			Integer id = mFaces.get(matcher.group());
			if (id != null) {
				Drawable drawable = context.getResources().getDrawable(id);
				drawable.setBounds(0, 0, size, size);
				spannable.setSpan(new ImageSpan(drawable), matcher.start(), matcher.end(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spannable;
	}
}
