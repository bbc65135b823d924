/*
 * Lists the password-protected zip copies of the app database kept in a Backup folder on external
 * storage, and lets the user create, delete or restore them and mirror them with the root of a
 * linked Dropbox account. onCreate wires the views, fills the adapter through initData and starts
 * syncDropbox. syncDropbox starts three background threads: one removes empty remote files, one
 * uploads local backups missing remotely, and one downloads remote backups missing locally. All
 * Dropbox work takes mFileLock, so only one thread touches Dropbox at a time. The adapter
 * callbacks onDelete and onRestore store the chosen file in tmpBackupFile, which the confirm
 * dialog listeners read later.
 */
package com.velribex.vehiclelogbook.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.dropbox.sync.android.DbxAccountManager;
import com.dropbox.sync.android.DbxException;
import com.dropbox.sync.android.DbxFile;
import com.dropbox.sync.android.DbxFileInfo;
import com.dropbox.sync.android.DbxFileSystem;
import com.dropbox.sync.android.DbxPath;
import com.velribex.microlog.MicroLogManager;
import com.velribex.vehiclelogbook.R;
import com.velribex.vehiclelogbook.controller.BackupFileAdapter;
import com.velribex.vehiclelogbook.database.DBDefine;
import com.velribex.vehiclelogbook.database.DatabaseAdapter;
import com.velribex.vehiclelogbook.databasemodel.BackupFile;
import com.velribex.vehiclelogbook.utils.AlertHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

/**
 * View Backup Activity<br>
 * Allow user backup/restore data
 *
 */
public class BackupActivity extends Activity implements View.OnClickListener, BackupFileAdapter.BackupListener
{
	/**
	 * Backup prefix name
	 */
	public static final String nameBackupPre = "VehicleDB_";
	/**
	 * ErrorLog prefix name
	 */
	public static final String nameErrorLog = "ErrorLog_";

	/**
	 * list Backupfile is found in device
	 */
	ArrayList<BackupFile> backupFiles;
	/**
	 * adapter of listview
	 */
	BackupFileAdapter adapter;

	/**
	 * activity's context
	 */
	Context mContext;
	/**
	 * activity
	 */
	Activity mActivity;

	/**
	 * Sync object for dropbox
	 */
	private final Object mFileLock = new Object();

	/**
	 * Dropbox request code
	 */
	final static int REQUEST_LINK_TO_DBX = 1011; // This value is up to
													// you
	/**
	 * dropbox account manager
	 */
	private DbxAccountManager mDbxAcctMgr;
	/**
	 * dropbox root path
	 */
	final static String DROPBOX_PATH = "/";

	/**
	 * listview
	 */
	ListView listview;

	/**
	 * Edit button
	 */
	Button btnEdit;
	/**
	 * Cancel button
	 */
	Button btnCancel;
	/**
	 * Backup button
	 */
	Button btnBackup;
	/**
	 * link Dropbox button
	 */
	Button btnLinkDropbox;
	/**
	 * flag to know listview enable edit mode
	 */
	boolean isEdit = false;
	/**
	 * variable use create dialog
	 */
	BackupFile tmpBackupFile;

	/**
	 * The order of steps matters: setupView creates the adapter and views, then initData fills the
	 * adapter and creates mDbxAcctMgr, and only then can updateBtnLink and syncDropbox call
	 * hasLinkedAccount on it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Both fields hold this activity, so the anonymous listeners, threads and the handler
		// below can reach it without writing BackupActivity.this.
		mContext = this;
		mActivity = this;
		setContentView(R.layout.view_backup);

		setupView();
		initData();

		MicroLogManager.logInfo(BackupActivity.this, "Backup", "Start view");
		updateBtnLink();
		syncDropbox();
	}

	/**
	 * Init adapter and Dropbox
	 */
	private void initData()
	{
		// Re-reads the Backup folder from disk on every call, so initData is also how the list
		// refreshes after a backup, a delete or a download from Dropbox.
		backupFiles = getAllBackupFile();
		// onDelete and onRestore index into backupFiles with adapter positions, so they line up
		// only because the adapter is handed this same list.
		adapter.setArrayBackupFile(backupFiles);
		adapter.setBackupListener(this);

		// The account manager must exist before updateBtnLink, onClick, the confirm listeners or
		// any sync thread call hasLinkedAccount on it.
		mDbxAcctMgr = DbxAccountManager.getInstance(getApplicationContext(), "YOUR_DROPBOX_APP_KEY",// API_KEY
				"YOUR_DROPBOX_APP_SECRET");// APP_SECRET
	}

	/**
	 * Init view
	 */
	void setupView()
	{
		// On first creation backupFiles is still null here; initData passes the real list to the
		// adapter right after setupView returns.
		adapter = new BackupFileAdapter(mContext, backupFiles);

		btnEdit = (Button) findViewById(R.id.btn_title_right);
		// The label toggles between Edit and Done in onClick, following isEdit.
		btnEdit.setText("Edit");
		btnEdit.setOnClickListener(this);

		btnCancel = (Button) findViewById(R.id.btn_title_left);
		btnCancel.setOnClickListener(this);

		btnBackup = (Button) findViewById(R.id.btn_backup);
		btnBackup.setOnClickListener(this);

		btnLinkDropbox = (Button) findViewById(R.id.btn_link);
		btnLinkDropbox.setOnClickListener(this);

		listview = (ListView) findViewById(R.id.listViewBackup);
		listview.setAdapter(adapter);
	}

	/**
	 * Change text of link dropbox button
	 */
	private void updateBtnLink()
	{
		// Runs at start, after a link attempt returns and after unlinking, so the button always
		// offers the opposite of the current link state.
		if (mDbxAcctMgr.hasLinkedAccount())
		{
			btnLinkDropbox.setText(R.string.text_unlink_dropbox);
			MicroLogManager.logInfo(BackupActivity.this, "Backup", "show unlink text");
		}
		else
		{
			btnLinkDropbox.setText(R.string.text_link_dropbox);
			MicroLogManager.logInfo(BackupActivity.this, "Backup", "show link text");
		}
	}

	@Override
	public void onBackPressed()
	{
		// Both the back key and the title's left button end here, so the caller always receives
		// RESULT_OK with an empty intent.
		final Intent intentok = new Intent();
		setResult(RESULT_OK, intentok);
		super.onBackPressed();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btn_title_left:
			onBackPressed();
			break;
		case R.id.btn_title_right:
			// Each tap flips the mode, and the new value is passed to the adapter below.
			isEdit = !isEdit;
			if (isEdit)
				btnEdit.setText("Done");
			else
				btnEdit.setText("Edit");
			adapter.setEdit(isEdit);
			break;
		case R.id.btn_backup:
			// Only on success does the list reload so the new zip appears, and the sync pushes it
			// to Dropbox if an account is linked; a failed backup shows nothing.
			if (backupDBzip(mActivity))
			{
				initData();
				syncDropbox();
				AlertHelper.showMessageAlert(mContext, mContext.getString(R.string.text_success),
						mContext.getString(R.string.text_success_backup));
			}
			break;
		case R.id.btn_link:
			// When linked, the button unlinks after the user confirms through confirmUnlink;
			// otherwise it starts the Dropbox link flow, whose result comes back through
			// onActivityResult with REQUEST_LINK_TO_DBX.
			if (mDbxAcctMgr.hasLinkedAccount())
			{
				AlertHelper.showMessageAlertOKCancel(mContext, mContext.getString(R.string.text_warning),
						mContext.getString(R.string.text_warning_unlink), confirmUnlink, null);
			}
			else
			{
				mDbxAcctMgr.startLink(this, REQUEST_LINK_TO_DBX);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only the Dropbox link request is handled here; every other request code goes to the
		// superclass.
		if (requestCode == REQUEST_LINK_TO_DBX)
		{
			if (resultCode == Activity.RESULT_OK)
			{
				MicroLogManager.logInfo(mActivity, "Backup", "Link successful");
				Toast.makeText(mContext, "link successfull", Toast.LENGTH_SHORT).show();
				// Syncs right after a successful link, so existing local and remote backups are
				// exchanged at once.
				syncDropbox();
			}
			else
			{
				MicroLogManager.logInfo(mActivity, "Backup", "Link fail");
				Toast.makeText(mContext, "link failed", Toast.LENGTH_SHORT).show();
			}
			// The label is refreshed whether the link succeeded or failed.
			updateBtnLink();
		}
		else
		{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Delete item in Dropbox
	 * @param fileName
	 */
	private void deleteOnDropbox(final String fileName)
	{
		// Runs on its own thread and waits for mFileLock, so it starts only after any running sync
		// thread is done. If no account is linked it does nothing. The remote path is DROPBOX_PATH
		// plus the name, for example "/VehicleDB_123".
		MicroLogManager.logInfo(mActivity, "Backup", "start thread delete in Dropbox");
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				synchronized (mFileLock)
				{
					if (mDbxAcctMgr.hasLinkedAccount())
					{
						DbxFileSystem dbxFs = null;
						try
						{
							// Without authorization the thread gives up quietly and the remote
							// copy stays.
							dbxFs = DbxFileSystem.forAccount(mDbxAcctMgr.getLinkedAccount());
						}
						catch (DbxException.Unauthorized e1)
						{
							e1.printStackTrace();
							return;
						}

						try
						{
							dbxFs.delete(new DbxPath(DROPBOX_PATH + fileName));
						}
						catch (DbxPath.InvalidPathException e1)
						{
							e1.printStackTrace();
							return;
						}
						catch (DbxException e1)
						{
							e1.printStackTrace();
							return;
						}
						
						try
						{
							// Waits for the deletion to reach the server before the lock is
							// released.
							dbxFs.syncNowAndWait();
						}
						catch (DbxException e)
						{
							e.printStackTrace();
						}
					}
				}
			}
		}).start();
	}

	/**
	 * Main function of Activity Backup<br>
	 * delete empty file, upload new file,
	 * download new file
	 */
	private void syncDropbox()
	{
		MicroLogManager.logInfo(mActivity, "Backup", "start thread Delete empty file to Dropbox");
		// The three threads below are started in this order, but Java does not fix the order in
		// which they acquire mFileLock, so cleanup, upload and download may run in any order, one
		// at a time.
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				synchronized (mFileLock)
				{
					if (mDbxAcctMgr.hasLinkedAccount())
					{
						DbxFileSystem dbxFs = null;
						try
						{
							dbxFs = DbxFileSystem.forAccount(mDbxAcctMgr.getLinkedAccount());
						}
						catch (DbxException.Unauthorized e1)
						{
							e1.printStackTrace();
							return;
						}

						List<DbxFileInfo> listDBFiles = null;
						try
						{
							listDBFiles = dbxFs.listFolder(new DbxPath(DROPBOX_PATH));
						}
						catch (DbxPath.InvalidPathException e)
						{
							e.printStackTrace();
							return;
						}
						catch (DbxException e)
						{
							e.printStackTrace();
							return;
						}

						// Every root entry that reports size 0 is deleted; the null check covers
						// the case where listing returned nothing.
						for (int j = 0; listDBFiles != null && j < listDBFiles.size(); j++)
						{
							if (listDBFiles.get(j).size == 0)
								deleteOnDropbox(listDBFiles.get(j), dbxFs);
						}
					}
				}
			}
		}).start();

		MicroLogManager.logInfo(mActivity, "Backup", "start thread Upload to Dropbox");
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				synchronized (mFileLock)
				{
					if (mDbxAcctMgr.hasLinkedAccount())
					{
						DbxFileSystem dbxFs = null;
						try
						{
							dbxFs = DbxFileSystem.forAccount(mDbxAcctMgr.getLinkedAccount());
						}
						catch (DbxException.Unauthorized e1)
						{
							e1.printStackTrace();
							return;
						}

						List<DbxFileInfo> listDBFiles = null;
						boolean isDuplicate = false;
						try
						{
							listDBFiles = dbxFs.listFolder(new DbxPath(DROPBOX_PATH));
						}
						catch (DbxPath.InvalidPathException e)
						{
							e.printStackTrace();
							return;
						}
						catch (DbxException e)
						{
							e.printStackTrace();
							return;
						}

						// Find list backup file
						ArrayList<BackupFile> backupFiles = getAllBackupFile();
						// For each local backup, looks for a remote file that makes an upload
						// unneeded.
						for (int i = 0; i < backupFiles.size(); i++)
						{
							isDuplicate = false;
							BackupFile bkFile = backupFiles.get(i);
							for (int j = 0; listDBFiles != null && j < listDBFiles.size(); j++)
							{
								// A match needs the same name and the same nonzero size. A local
								// 4096-byte file with a 0-byte remote twin is not a match, nor is
								// one with a 4000-byte twin.
								long lenght = bkFile.getFile().length();
								long size = listDBFiles.get(j).size;
								if (bkFile.getFile().getName().equals(listDBFiles.get(j).path.getName()) && size != 0
										&& lenght == size)
								{
									isDuplicate = true;
									break;
								}
							}

							// No match was found, so the local backup is uploaded; a failed upload
							// only returns false and the loop moves on.
							if (isDuplicate == false)
							{
								uploadFileToDropbox(bkFile, dbxFs);
							}
						}
					}
				}
			}
		}).start();

		MicroLogManager.logInfo(mActivity, "Backup", "start thread download from Dropbox");
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				synchronized (mFileLock)
				{
					if (mDbxAcctMgr.hasLinkedAccount())
					{
						DbxFileSystem dbxFs = null;
						try
						{
							dbxFs = DbxFileSystem.forAccount(mDbxAcctMgr.getLinkedAccount());
						}
						catch (DbxException.Unauthorized e1)
						{
							e1.printStackTrace();
							return;
						}

						List<DbxFileInfo> listDBFiles = null;
						boolean isDuplicate = false;

						try
						{
							// Unlike the other two threads, a listing error here does not return;
							// listDBFiles stays null and the loop below is skipped.
							listDBFiles = dbxFs.listFolder(new DbxPath(DROPBOX_PATH));
						}
						catch (DbxPath.InvalidPathException e)
						{
							e.printStackTrace();
						}
						catch (DbxException e)
						{
							e.printStackTrace();
						}

						// Find list backup file
						ArrayList<BackupFile> backupFiles = getAllBackupFile();
						// Each remote root entry whose name matches no local backup is downloaded.
						for (int i = 0; listDBFiles != null && i < listDBFiles.size(); i++)
						{
							isDuplicate = false;
							for (int j = 0; backupFiles != null && j < backupFiles.size(); j++)
							{
								// Only names are compared here, not sizes, so a local file with
								// the same name blocks the download even if its contents differ.
								if (backupFiles.get(j).getFile().getName().equals(listDBFiles.get(i).path.getName()))
								{
									isDuplicate = true;
									break;
								}
							}

							if (isDuplicate == false)
							{
								// Non-backup names are skipped inside writeFileFromDropboxFile,
								// which copies only files that carry nameBackupPre.
								writeFileFromDropboxFile(listDBFiles.get(i), dbxFs);
							}
						}
					}
				}
			}
		}).start();
	}

	/**
	 * Delete file in dropbox
	 * @param dbFileInfo
	 * @param dbxFs
	 * @return true if delete successfully or false if not
	 */
	private boolean deleteOnDropbox(final DbxFileInfo dbFileInfo, DbxFileSystem dbxFs)
	{
		// Called only from the sync thread that already holds mFileLock and the file system, so it
		// neither starts a thread nor locks. It returns true only once the delete has reached the
		// server.
		try
		{
			dbxFs.delete(dbFileInfo.path);
		}
		catch (DbxPath.InvalidPathException e1)
		{
			e1.printStackTrace();
			return false;
		}
		catch (DbxException e1)
		{
			e1.printStackTrace();
			return false;
		}
		
		try
		{
			dbxFs.syncNowAndWait();
			return true;
		}
		catch (DbxException e)
		{
			e.printStackTrace();
		}
		
		return false;
	}

	/**
	 * Upload the file when app exists the file but no exist in Dropbox
	 * @param bkFile
	 * @param dbxFs
	 * @return true if upload sucessfully or false if not
	 */
	private boolean uploadFileToDropbox(final BackupFile bkFile, DbxFileSystem dbxFs)
	{
		DbxFile dbFile = null;
		try
		{
			// The remote copy takes the local file's name at the Dropbox root; any DbxException
			// from create ends the upload with false.
			dbFile = dbxFs.create(new DbxPath(DROPBOX_PATH + bkFile.getFile().getName()));
		}
		catch (DbxPath.InvalidPathException e)
		{
			e.printStackTrace();
			return false;
		}
		catch (DbxException e)
		{
			e.printStackTrace();
			return false;
		}

		if (dbFile != null)
		{
			try
			{
				// Copies the local backup's contents into the new Dropbox file; on an IOException
				// the file is closed and false is returned.
				dbFile.writeFromExistingFile(bkFile.getFile(), false);
			}
			catch (IOException e)
			{
				e.printStackTrace();
				dbFile.close();
				return false;
			}
		}

		try
		{
			// Waits until the upload syncs; the finally block closes the Dropbox file on both the
			// success path and the failure path.
			dbxFs.syncNowAndWait();
			return true;
		}
		catch (DbxException e)
		{
			e.printStackTrace();
		}
		finally
		{
			dbFile.close();
		}
		return false;
	}

	/**
	 * Write file download from Dropbox
	 * @param dbFileInfo
	 * @param dbxFs
	 * @return true if write file successfully or false if not
	 */
	private boolean writeFileFromDropboxFile(final DbxFileInfo dbFileInfo, DbxFileSystem dbxFs)
	{
		FileChannel src = null;
		FileChannel dst = null;
		DbxFile dbFile = null;

		try
		{
			File sd = Environment.getExternalStorageDirectory();
			// Nothing is written unless external storage is writable; the method then returns
			// false.
			if (sd.canWrite())
			{
				// Only files named with nameBackupPre are copied into the local Backup folder.
				if (dbFileInfo.path.getName().startsWith(nameBackupPre))
				{
					// The local copy keeps the remote name, for example "/<app
					// name>/Backup/VehicleDB_123" under the storage root.
					String backupDBPath = getBackupFolder(mActivity) + dbFileInfo.path.getName();
					File backupDB = new File(sd, backupDBPath);
					try
					{
						// Create is tried first; when the path already exists, which is usual for
						// a listed file, the code falls back to opening it for reading.
						dbFile = dbxFs.create(dbFileInfo.path);
					}
					catch (DbxException.Exists e)
					{
						dbFile = dbxFs.open(dbFileInfo.path);
					}
					catch (DbxException e)
					{
						e.printStackTrace();
					}

					FileInputStream fi = dbFile.getReadStream();
					src = fi.getChannel();
					dst = (new FileOutputStream(backupDB)).getChannel();
					// Copies the whole remote stream into the local file in one channel transfer.
					dst.transferFrom(src, 0, src.size());

					// This runs on a worker thread, so the list reload is handed to the handler
					// instead of calling initData here.
					Message mess = new Message();
					mess.what = keyUpdate;
					handler.sendMessage(mess);

					return true;
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			// Both channels and the Dropbox file are closed on every path, including the early
			// return true.
			try
			{
				if (src != null)
					src.close();
				if (dst != null)
					dst.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			if (dbFile != null)
				dbFile.close();
		}
		return false;
	}

	/**
	 * Key of message update view
	 */
	final static int keyUpdate = 1501;

	/**
	 * Created while the activity is being built, so its callback runs on the thread that builds
	 * the activity. Returning false leaves the message unmarked as handled, and the Handler's own
	 * handleMessage also runs.
	 */
	Handler handler = new Handler(new Handler.Callback()
	{

		@Override
		public boolean handleMessage(Message msg)
		{
			if (msg.what == keyUpdate)
			{
				initData();
			}
			return false;
		}
	});

	/**
	 * Backup database
	 * @return true if backup successfully or false if not
	 */
	private boolean backupDB()
	{
		// Copies the raw database file into the Backup folder without zipping, under nameBackupPre
		// plus the current epoch milliseconds.
		FileChannel src;
		FileChannel dst;

		try
		{
			File sd = Environment.getExternalStorageDirectory();
			if (sd.canWrite())
			{
				String backupDBPath = getBackupFolder(mActivity) + nameBackupPre
						+ Calendar.getInstance().getTimeInMillis();
				File currentDB = getDatabasePath(DBDefine.DATABASE_NAME);
				File backupDB = new File(sd, backupDBPath);

				if (currentDB.exists())
				{
					src = (new FileInputStream(currentDB)).getChannel();
					dst = (new FileOutputStream(backupDB)).getChannel();
					dst.transferFrom(src, 0, src.size());
					src.close();
					dst.close();
					return true;
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Backup database with zip file and password
	 * @param act
	 * @return true if backup successfully or false if not
	 */
	public static boolean backupDBzip(Activity act)
	{
		// Static, so other screens can make a backup with any Activity; it returns false when
		// storage is not writable, the database file is missing or zipping fails.
		MicroLogManager.logInfo(act, "Backup", "backupDBzip");
		try
		{
			File sd = Environment.getExternalStorageDirectory();
			if (sd.canWrite())
			{
				// The name has no extension, so backups are named like "VehicleDB_" followed by
				// epoch milliseconds, and getAllBackupFile finds them by that prefix.
				String backupDBPath = getBackupFolder(act) + nameBackupPre + Calendar.getInstance().getTimeInMillis();
				File currentDB = act.getDatabasePath(DBDefine.DATABASE_NAME);

				if (currentDB.exists())
				{
					// getBackupFolder returns a path that starts with "/", so joining it to the
					// storage root gives a full path.
					String path = Environment.getExternalStorageDirectory() + backupDBPath;
					return zipFile(act, path, currentDB, "YOUR_BACKUP_ZIP_PASSWORD");
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Backup database with zip file for error log
	 * @param act
	 * @return return path of zip file
	 */
	public static String backupDBzipForError(Activity act)
	{
		// Bundles the log file and the database into one encrypted zip, so a single file can be
		// sent with an error report.
		MicroLogManager.logInfo(act, "Zip Database", "For send error log");
		try
		{
			File sd = Environment.getExternalStorageDirectory();
			if (sd.canWrite())
			{
				// The log path comes from MicroLogManager and is resolved against the external
				// storage root.
				File file = new File(Environment.getExternalStorageDirectory() + MicroLogManager.getLogPath(act));
				// Error archives go to the Temp folder under nameErrorLog, so getAllBackupFile
				// never lists them as backups.
				String backupDBPath = getTmpFolder(act) + nameErrorLog + Calendar.getInstance().getTimeInMillis();
				File currentDB = act.getDatabasePath(DBDefine.DATABASE_NAME);

				if (currentDB.exists())
				{
					String s = Environment.getExternalStorageDirectory() + backupDBPath;
					boolean result = zipFileForErrorLog(act, s, file, currentDB, "YOUR_BACKUP_ZIP_PASSWORD");
					// The full path is returned only on success; every failure falls through to
					// the empty string.
					if (result)
						return s;
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * zip file with password
	 * @param act
	 * @param destPath
	 * @param srcFile
	 * @param password
	 * @return return true if zip file successfully , return false if fail
	 */
	private static boolean zipFile(Activity act, String destPath, File srcFile, String password)
	{
		try
		{
			ZipFile zipFile = new ZipFile(destPath);

			ArrayList<File> filesToAdd = new ArrayList<File>();
			filesToAdd.add(srcFile);

			ZipParameters parameters = new ZipParameters();
			// Deflate compression at normal level with standard zip encryption under the given
			// password; unzipFile needs the same password to extract.
			parameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
			parameters.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL);

			parameters.setEncryptFiles(true);
			parameters.setEncryptionMethod(Zip4jConstants.ENC_METHOD_STANDARD);
			parameters.setPassword(password);

			// zip4j stores the file at the root of the archive under its own name, which is why a
			// restore later looks for DBDefine.DATABASE_NAME directly in the folder it extracted
			// into.
			zipFile.addFiles(filesToAdd, parameters);
			MicroLogManager.logInfo(act, "Backup", "zip file successful");
			return true;
		}
		catch (ZipException e)
		{
			e.printStackTrace();
			MicroLogManager.logInfo(act, "Backup", "zip file failed");
		}
		return false;
	}

	/**
	 * zip files for error log
	 * @param act
	 * @param destPath
	 * @param srcFile1
	 * @param srcFile2
	 * @param password
	 * @return true if zip succcesful. False if fail
	 */
	private static boolean zipFileForErrorLog(Activity act, String destPath, File srcFile1, File srcFile2,
			String password)
	{
		try
		{
			ZipFile zipFile = new ZipFile(destPath);

			ArrayList<File> filesToAdd = new ArrayList<File>();
			// The log goes in first and the database second, both with the same compression and
			// password settings.
			filesToAdd.add(srcFile1);
			filesToAdd.add(srcFile2);

			ZipParameters parameters = new ZipParameters();
			parameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
			parameters.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL);

			parameters.setEncryptFiles(true);
			parameters.setEncryptionMethod(Zip4jConstants.ENC_METHOD_STANDARD);
			parameters.setPassword(password);

			zipFile.addFiles(filesToAdd, parameters);
			MicroLogManager.logInfo(act, "Error Log", "zip file successful");
			return true;
		}
		catch (ZipException e)
		{
			e.printStackTrace();
			MicroLogManager.logInfo(act, "Error Log", "zip file failed");
		}
		return false;
	}

	/**
	 * unzip file with password
	 * @param destPath path of the zip file
	 * @param password
	 * @param extractPath folder to extract into
	 * @return true if unzip successfully. False if fail
	 */
	private boolean unzipFile(String destPath, String password, String extractPath)
	{
		try
		{
			ZipFile zipFile = new ZipFile(destPath);
			// The password is set only when the archive reports encryption; a plain zip extracts
			// without one.
			if (zipFile.isEncrypted())
			{
				zipFile.setPassword(password);
			}
			// Every entry must resolve inside basePath. With extractPath "/sd/App/Backup",
			// basePath is "/sd/App/Backup/", and an entry "../x" resolves to "/sd/App/x", which
			// fails the check. The trailing separator keeps a sibling such as "/sd/App/BackupX"
			// from matching.
			String basePath = new File(extractPath).getCanonicalPath() + File.separator;
			List<?> fileHeaders = zipFile.getFileHeaders();
			for (int i = 0; fileHeaders != null && i < fileHeaders.size(); i++)
			{
				String entryName = ((FileHeader) fileHeaders.get(i)).getFileName();
				String entryPath = new File(extractPath, entryName).getCanonicalPath();
				if (!entryPath.startsWith(basePath))
				{
					MicroLogManager.logInfo(this, "Backup", "unzip file fail");
					return false;
				}
			}
			// Extraction starts only after all entries have passed the check, so a rejected
			// archive writes nothing.
			zipFile.extractAll(extractPath);
			MicroLogManager.logInfo(this, "Backup", "unzip file successful");
			return true;
		}
		catch (ZipException e)
		{
			e.printStackTrace();
			MicroLogManager.logInfo(this, "Backup", "unzip file fail");
		}
		catch (IOException e)
		{
			e.printStackTrace();
			MicroLogManager.logInfo(this, "Backup", "unzip file fail");
		}
		return false;
	}

	/**
	 * gets the backup folder path
	 * @param activity
	 * @return The backup folder path
	 */
	private static String getBackupFolder(Activity activity)
	{
		// Returns a path relative to the storage root that begins and ends with "/", so callers
		// put the root in front and a file name after it. mkdirs creates the folder if it is
		// missing, and its result is ignored.
		String path = "/" + MicroLogManager.getApplicationName(activity) + "/Backup/";
		File f = new File(Environment.getExternalStorageDirectory() + path);
		f.mkdirs();
		return path;
	}

	/**
	 * gets the temp folder path
	 * @param activity
	 * @return The temp folder path
	 */
	private static String getTmpFolder(Activity activity)
	{
		// Works like getBackupFolder but for the Temp folder used by error log archives.
		String path = "/" + MicroLogManager.getApplicationName(activity) + "/Temp/";
		File f = new File(Environment.getExternalStorageDirectory() + path);
		f.mkdirs();
		return path;
	}

	/**
	 * Get all backup file is found in device
	 * @return a arraylist of backup file
	 */
	private ArrayList<BackupFile> getAllBackupFile()
	{
		ArrayList<BackupFile> backupFiles = new ArrayList<BackupFile>();
		String path = Environment.getExternalStorageDirectory() + getBackupFolder(mActivity);

		File folder = new File(path);
		File[] files = folder.listFiles();
		// listFiles returns null when the folder can't be read
		if (files != null)
		{
			for (File file : files)
			{
				// Only plain files whose names start with nameBackupPre count as backups; folders
				// and the extracted database file are left out.
				if (file.isDirectory() == false)
				{
					if (file.getName().startsWith(nameBackupPre))
					{
						backupFiles.add(new BackupFile(file));
					}
				}
			}
		}
		// Returns an empty list, never null, when the folder holds no backups or cannot be read.
		MicroLogManager.logInfo(this, "Backup", "backup files: " + backupFiles.size());
		return backupFiles;
	}

	/**
	 * Dialog confirm unlink
	 */
	DialogInterface.OnClickListener confirmUnlink = new DialogInterface.OnClickListener()
	{
		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			// After unlinking, the label switches back to the link text; the local backups are
			// left as they are.
			mDbxAcctMgr.unlink();
			updateBtnLink();
		}
	};

	@Override
	public void onDelete(int position) {
		// The dialog listener runs later, so the chosen file is stored here for deleteConfirm to
		// read.
		this.tmpBackupFile = backupFiles.get(position);
		AlertHelper.showMessageAlertOKCancel(mContext, "", mContext.getString(R.string.text_warning_delete_backup), 
				deleteConfirm, null);
	}

	/**
	 * Dialog confirm delete
	 */
	DialogInterface.OnClickListener deleteConfirm = new DialogInterface.OnClickListener()
	{
		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			MicroLogManager.logInfo(mActivity, "Backup", "delete action confirm");
			// The Dropbox copy is deleted only if the local delete succeeded; if no account is
			// linked, deleteOnDropbox does nothing.
			if (tmpBackupFile.getFile().delete()) {
				//check is connected to Dropbox
				//if yes, delete that backup file, if no, no action
				deleteOnDropbox(tmpBackupFile.getFileName());
				
				// Rebuilds the list from disk so the deleted file drops out of the adapter.
				initData();
				MicroLogManager.logInfo(mActivity, "Backup", "Delete successful");
				Toast.makeText(mContext, R.string.text_delete_successfully, Toast.LENGTH_SHORT).show();
			}
			else {
				MicroLogManager.logInfo(mActivity, "Backup", "Delete fail");
				Toast.makeText(mContext, R.string.text_delete_fail, Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	public void onRestore(int position) {
		// As with delete, the chosen file is stored here for restoreConfirm to read after the user
		// confirms.
		this.tmpBackupFile = backupFiles.get(position);
		AlertHelper.showMessageAlertOKCancel(mContext, "", mContext.getString(R.string.text_warning_restore), 
				restoreConfirm, null);
	}
	
	/**
	 * Dialog confirm restore
	 */
	DialogInterface.OnClickListener restoreConfirm = new DialogInterface.OnClickListener()
	{
		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			MicroLogManager.logInfo(mActivity, "Backup", "Restore action confirm");
			// The archive is extracted into the Backup folder itself, next to the zip files.
			String destPath = Environment.getExternalStorageDirectory() + getBackupFolder(mActivity);
			boolean result = unzipFile(tmpBackupFile.getFile().getPath(), 
					"YOUR_BACKUP_ZIP_PASSWORD", destPath);
			if (result) {
				// Expects the extracted database under DBDefine.DATABASE_NAME, the name zipFile
				// stored it with.
				String sourcePath = Environment.getExternalStorageDirectory() + getBackupFolder(mActivity) + DBDefine.DATABASE_NAME;
				File databaseFile = new File(sourcePath);
				if (DatabaseAdapter.restoreDb(databaseFile)) {
					// The extracted copy is removed only after restoreDb reports success.
					databaseFile.delete(); //remove file data base unzip
					AlertHelper.showMessageAlert(mContext, mContext.getString(R.string.text_success), 
							mContext.getString(R.string.text_success_restore));
					MicroLogManager.logInfo(mActivity, "Backup", "Restore successful");
					return;
				}
			}
			
			// Reached when unzipping fails or restoreDb returns false; both cases show the same
			// failure toast.
			MicroLogManager.logInfo(mActivity, "Backup", "Restore fail");
			Toast.makeText(mContext, R.string.text_restore_fail, Toast.LENGTH_SHORT).show();
		}
	};
}
