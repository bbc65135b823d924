/*
 * Feeds a list of backup entries to a list view, showing each entry's file date in a row whose
 * background depends on its place in the list, plus a delete button shown only in edit mode. Taps
 * on a row or on its delete button are passed by row position to one BackupListener, so the caller
 * maps the position back into the same list it gave through the constructor or setArrayBackupFile.
 * Both setters that change what rows show call notifyDataSetChanged, so the rows redraw without
 * further calls. setBackupListener must be called before a row or button can be tapped, since both
 * click handlers call the listener directly.
 */
package com.velribex.vehiclelogbook.controller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velribex.vehiclelogbook.R;
import com.velribex.vehiclelogbook.databasemodel.BackupFile;

import java.util.ArrayList;

public class BackupFileAdapter extends BaseAdapter {

	private ArrayList<BackupFile> arrayBackupFile;
	private Context mContext;
	private BackupListener backupListener;
	private boolean isEdit;
	
	public ArrayList<BackupFile> getArrayBackupFile() {
		return arrayBackupFile;
	}

	/**
	 * Keeps the caller's list reference without copying it, so later changes to that list show on
	 * the next redraw.
	 */
	public void setArrayBackupFile(ArrayList<BackupFile> arrayBackup) {
		this.arrayBackupFile = arrayBackup;
		notifyDataSetChanged();
	}

	public void setEdit( boolean isEdit ){
		this.isEdit = isEdit;
		notifyDataSetChanged();
	}
	
	public void setBackupListener( BackupListener backupListener ){
		this.backupListener = backupListener;
	}
	
	public BackupFileAdapter( Context context, ArrayList<BackupFile> arrayBackupFile ){
		this.mContext = context;
		this.arrayBackupFile = arrayBackupFile;
	}
	
	@Override
	public int getCount() {
		// A null list and an empty list both count as zero rows.
		return (arrayBackupFile != null && arrayBackupFile.size() > 0) ? arrayBackupFile.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return arrayBackupFile.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder ;
		if( convertView == null ){
			holder = new ViewHolder();
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.item_backup, null);
			
			holder.relative = (RelativeLayout) convertView.findViewById(R.id.relativeBg);
			holder.txtName =(TextView) convertView.findViewById(R.id.txtName);
			holder.btnDelete = (Button) convertView.findViewById(R.id.btnDelete);
			convertView.setTag(holder);
		}
		else{
			holder = (ViewHolder) convertView.getTag();
		}
				
		setupItemBackup(holder, position);
		return convertView;

	}

	private void setupItemBackup(ViewHolder holder, int position) {
			holder.txtName.setText(arrayBackupFile.get(position).getFileDate());
		
			// A single row gets its own background; otherwise the first, last and middle rows each
			// get a different one, e.g. with three entries position 0 is first, 2 is last and 1 is
			// middle.
			if( arrayBackupFile.size() == 1 ){
				holder.relative.setBackgroundResource(R.drawable.bg_upgrade_extras);
			}else{
				if( position == 0 ){
					holder.relative.setBackgroundResource(R.drawable.xml_button_share_facebook_extras);
				}else if ( position == arrayBackupFile.size() - 1){
					holder.relative.setBackgroundResource(R.drawable.xml_button_share_email_extras);
				}else{
					holder.relative.setBackgroundResource(R.drawable.xml_button_share_twitter_extras);
				}
			}
			
			// The position is stored as the tag on every bind because a recycled view may now show
			// a different row; the shared click listeners read it back from the tag.
			holder.relative.setTag(position);
			holder.relative.setOnClickListener(onBackupClick);
		
		if( isEdit ){
			holder.btnDelete.setVisibility(View.VISIBLE);
		}else{
			holder.btnDelete.setVisibility(View.GONE);
		}
		
		holder.btnDelete.setTag(position);
		holder.btnDelete.setOnClickListener(onDeleteClick);
	}
		
	class ViewHolder{
		RelativeLayout relative;
		TextView txtName ;
		Button btnDelete ;
	}
	
	View.OnClickListener onDeleteClick = new View.OnClickListener() {
			
		@Override
		public void onClick(View v) {
			int position = (Integer) v.getTag();
			backupListener.onDelete(position);
			
		}
	};
	
	View.OnClickListener onBackupClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int position = (Integer) v.getTag();
			backupListener.onRestore(position);
			
		}
	};
	
	public interface BackupListener{
		public void onDelete( int positon);
		public void onRestore( int positon);
	}	
}
