/*
 * Shows the vehicle icons from Constant.arrayIconVehicle as selectable cells, one per array entry,
 * and highlights the cell at chosenItem. Clicks go to a single listener supplied by the caller,
 * which reads the cell's position from the tag on the clicked view. chosenItem starts at -1, which
 * matches no position, so nothing is highlighted until setChosenItem is called.
 */
package com.velribex.vehiclelogbook.controller;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velribex.vehiclelogbook.R;
import com.velribex.vehiclelogbook.utils.Constant;

public class ChooseIconCarAdapter extends BaseAdapter {

	private Context mContext;
	private View.OnClickListener onclickListenner;
	private int[] mArray;
	public static final String KEY_ADD_IMAGE = "add_image";
	private int chosenItem;
	public ChooseIconCarAdapter( Context context ){
		this.mContext = context;
		mArray = Constant.arrayIconVehicle;
		this.chosenItem = -1;
	}
	
	public void setOnClickListener( View.OnClickListener onclick ){
		this.onclickListenner = onclick;
	}
	
	/**
	 * Does not refresh the view itself, so the highlight moves only when cells are next bound or
	 * the caller notifies the adapter.
	 */
	public void setChosenItem( int index ){
		this.chosenItem = index;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if( convertView == null ){
			holder =new ViewHolder();
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.item_choose_icon_car, null);
			
			holder.imgBg 		= (ImageView) convertView.findViewById(R.id.imgViewbg);
			holder.relativeMain = (RelativeLayout) convertView.findViewById(R.id.relativeMain);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		setupItemImageReveal( holder, position );
		return convertView;
	}
	
	private void setupItemImageReveal( ViewHolder holder, int position ){
		// A listener set after cells are bound reaches them only when they are bound again.
		if( onclickListenner != null ){
			holder.relativeMain.setTag(position);
			holder.relativeMain.setOnClickListener(onclickListenner);
		}		
		// Each position indexes mArray directly, and getCount keeps positions within its length.
		holder.imgBg.setBackgroundResource(mArray[position] );
		if( position == chosenItem ){
			
			holder.relativeMain.setBackgroundColor( mContext.getResources().getColor(R.color.very_lite_blue ));
		}else{
			// Clears a highlight a recycled cell may still carry.
			holder.relativeMain.setBackgroundColor(Color.TRANSPARENT);
		}
		
	}
	
	@Override
	public int getCount() {
		return mArray.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	class ViewHolder{
		ImageView 		imgBg;
		RelativeLayout 	relativeMain ;
	}
}
