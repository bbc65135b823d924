/*
 * Supplies spinner rows showing each car's name and icon, read from the list given at
 * construction.
 */
package com.velribex.vehiclelogbook.controller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velribex.vehiclelogbook.R;
import com.velribex.vehiclelogbook.databasemodel.CarModel;
import com.velribex.vehiclelogbook.utils.Constant;

import java.util.ArrayList;

public class SpinnerCarViewAdapter extends BaseAdapter {

	Context context;
	/**
	 * Held from the constructor with no setter, so the caller decides the contents and their
	 * order.
	 */
	ArrayList<CarModel> listCarModel;
	LayoutInflater inflater;

	public SpinnerCarViewAdapter(Context context,
			ArrayList<CarModel> listCarModel) {
		this.context = context;
		this.listCarModel = listCarModel;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		if (listCarModel != null && listCarModel.size() > 0) {
			return listCarModel.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int arg0) {
		return listCarModel.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int pos, View v, ViewGroup arg2) {
		ViewHolder holder = new ViewHolder();
		// New rows are inflated and their views cached in the tag; recycled rows reuse the cached
		// holder.
		if (v == null) {
			v = inflater.inflate(R.layout.item_spinner_car, null);
			holder.txtCarName = (TextView) v.findViewById(R.id.item_spinner_textview);
			holder.imgSpinnerCardIcon = (ImageView) v.findViewById(R.id.imgSpinnerCardIcon);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		holder.txtCarName.setText(listCarModel.get(pos).getCarName());
		// the last entry gets a question mark icon
		if(pos == listCarModel.size() - 1){
			holder.imgSpinnerCardIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_questionmark));
		}else{
			// Other entries parse their stored image as an index into the icon array, so only the
			// last entry may hold a non-numeric image.
			holder.imgSpinnerCardIcon.setImageResource(Constant.arrayIconVehicle[Integer.parseInt(listCarModel.get(pos).getCarImage())]);
		}
		
		return v;
	}

	/**
	 * Caches the name text and icon views of one spinner row.
	 */
	public class ViewHolder {
		TextView txtCarName;
		ImageView imgSpinnerCardIcon;

	}
}
