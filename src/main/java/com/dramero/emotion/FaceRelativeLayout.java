/*
 * Wires the room's chat input: the send button hands text to ChatRoomActivity, and three buttons
 * toggle grids for faces, gifts and colour strips. mPanels holds these grids in that order, which
 * is the index showPanel takes, and onBack closes whichever is open. Each grid's positions line up
 * with a parallel list or with the strip number. The view must sit inside a ChatRoomActivity,
 * since room() casts its context.
 */
package com.dramero.emotion;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dramero.activity.ChatRoomActivity;
import com.dramero.communication.DataManager;
import com.dramero.domain.CmdGiftListAns;
import com.dramero.qq.R;
import com.dramero.util.AppHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat input panel of the room: the message box with its send button, and three panels
 * opened from it (faces, gifts, colour strips), one at a time.
 */
public class FaceRelativeLayout extends RelativeLayout implements View.OnClickListener {

	private EditText etSendmessage;
	private View[] mPanels;
	private final List<CmdGiftListAns> mGifts = new ArrayList<CmdGiftListAns>();
	private final List<String> mFaceCodes = new ArrayList<String>();
	private IconAdapter mGiveAdapter;

	public FaceRelativeLayout(Context context) {
		super(context);
	}

	public FaceRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Runs once the layout's children are inflated, so findViewById can reach them. The face table
	 * must already be loaded, because the face grid is filled only here.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		etSendmessage = (EditText) findViewById(R.id.et_sendmessage);
		findViewById(R.id.btn_send).setOnClickListener(this);
		findViewById(R.id.btn_face).setOnClickListener(this);
		findViewById(R.id.btn_give).setOnClickListener(this);
		findViewById(R.id.btn_flower).setOnClickListener(this);
		mPanels = new View[] { findViewById(R.id.gv_face), findViewById(R.id.ll_givechoose),
				findViewById(R.id.gv_flower) };

		// Positions match mFaceCodes because both are filled in the same loop. The code is
		// inserted at the cursor; for example, with the cursor after "hi", the box becomes
		// "hi[微笑]".
		IconAdapter faceAdapter = new IconAdapter() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				etSendmessage.getText().insert(etSendmessage.getSelectionStart(),
						mFaceCodes.get(position));
			}
		};
		for (java.util.Map.Entry<String, Integer> face : FaceConversionUtil.getInstace()
				.getFaces().entrySet()) {
			mFaceCodes.add(face.getKey());
			faceAdapter.add(face.getValue(), "");
		}
		bind(R.id.gv_face, faceAdapter);

		mGiveAdapter = new IconAdapter() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				room().sendGive(mGifts.get(position).ID);
			}
		};
		bind(R.id.gv_give, mGiveAdapter);
		onGiftDataChange();

		// Colour strips are the pictures flower_1, flower_2, ... that exist.
		IconAdapter flowerAdapter = new IconAdapter() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is flower_1, so the number sent is the position plus one.
				room().sendFlower(position + 1);
			}
		};
		// Stops at the first missing name: with flower_1 to flower_5 present and flower_6 absent,
		// five strips are listed even if flower_7 exists.
		for (int i = 1; AppHelper.getDrawableId("flower_" + i) > 0; i++) {
			flowerAdapter.add(AppHelper.getDrawableId("flower_" + i), "");
		}
		bind(R.id.gv_flower, flowerAdapter);
	}

	private void bind(int gridId, IconAdapter adapter) {
		GridView grid = (GridView) findViewById(gridId);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(adapter);
	}

	private ChatRoomActivity room() {
		return (ChatRoomActivity) getContext();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_send:
			String msg = etSendmessage.getText().toString();
			// Empty text is never sent, and the box is cleared only when sendChat reports success,
			// so a refused message stays for another try.
			if (msg.length() > 0 && room().sendChat(msg)) {
				etSendmessage.setText("");
			}
			break;
		case R.id.btn_face:
			showPanel(0);
			break;
		case R.id.btn_give:
			showPanel(1);
			break;
		case R.id.btn_flower:
			showPanel(2);
			break;
		}
	}

	/**
	 * Opens the panel, or closes it when it is the one open.
	 */
	private void showPanel(int index) {
		// Visibility is read before onBack closes everything. With the face panel open, a face tap
		// finds it visible, closes it and opens nothing. With the gift panel open, the same tap
		// closes gifts and opens faces.
		boolean open = mPanels[index].getVisibility() != View.VISIBLE;
		onBack();
		if (open)
			mPanels[index].setVisibility(View.VISIBLE);
	}

	/**
	 * Lists DataManager.mGiftList again, e.g. when the gift list (64005) has arrived.
	 */
	public void onGiftDataChange() {
		// mGifts and the adapter are cleared and refilled together, so a tap's position still
		// names the right gift. A gift with no picture in the give table gets resource id 0.
		mGifts.clear();
		mGiveAdapter.clear();
		for (int i = 0; i < DataManager.mGiftList.size(); i++) {
			CmdGiftListAns gift = DataManager.mGiftList.valueAt(i);
			mGifts.add(gift);
			mGiveAdapter.add(GiveConversionUtil.getInstace().getGiveDrawableId(gift.ID),
					gift.GiftName + "(" + gift.Price + ")");
		}
		mGiveAdapter.notifyDataSetChanged();
	}

	/**
	 * Closes the open panel; false when none was open.
	 */
	public boolean onBack() {
		boolean closed = false;
		for (View panel : mPanels) {
			if (panel.getVisibility() == View.VISIBLE) {
				panel.setVisibility(View.GONE);
				closed = true;
			}
		}
		return closed;
	}

	/**
	 * Base class for the three grids: it holds icons and labels in two parallel lists and is also
	 * the grid's click listener, so each grid defines only onItemClick.
	 */
	private abstract class IconAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

		private final List<Integer> mIcons = new ArrayList<Integer>();
		private final List<String> mLabels = new ArrayList<String>();

		void add(int icon, String label) {
			mIcons.add(icon);
			mLabels.add(label);
		}

		void clear() {
			mIcons.clear();
			mLabels.clear();
		}

		@Override
		public int getCount() {
			return mIcons.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(getContext(), R.layout.item_face_panel, null);
			}
			((ImageView) convertView.findViewById(R.id.iv_icon)).setImageResource(mIcons.get(position));
			((TextView) convertView.findViewById(R.id.tv_label)).setText(mLabels.get(position));
			return convertView;
		}
	}
}
