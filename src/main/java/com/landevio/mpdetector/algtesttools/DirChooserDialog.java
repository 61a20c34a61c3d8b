/*
 * A dialog that browses the device file system and reports the chosen path through
 * OnPathSelectedListener. onCreate resets to the root, lists it into dirItems and wires up the
 * list and the home, back and OK buttons. Each navigation step edits currentPath and posts
 * refreshTask, which refills dirItems and notifies the adapter. Mode 1 shows the current path in a
 * label. Mode 2 shows a file-name field, and on OK appends that name plus ".txt".
 * DirItemClickListener and DirRefreshRunnable read and write the package-private fields directly,
 * so those fields are shared state.
 */
package com.landevio.mpdetector.algtesttools;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.landevio.mpdetector.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DirChooserDialog extends Dialog implements View.OnClickListener {
    /**
     * The adapter is backed by dirItems, and refreshes change that list in place. dirItems must
     * therefore stay the same instance once onCreate has built the adapter.
     */
    ArrayAdapter<String> adapter;
    private Button backButton;
    Context context;
    /**
     * This is the path being browsed. The buttons and DirItemClickListener change it, the refresh
     * task lists it, and OK hands it to the listener.
     */
    String currentPath;
    private LinearLayout dirLayout;
    private ListView dirListView;
    ArrayList<String> dirItems = new ArrayList<>();
    private AdapterView.OnItemClickListener itemClickListener = new DirItemClickListener(this);
    private Button homeButton;
    private EditText fileNameEdit;
    /**
     * Holds suffixes that decide which files are shown. Each is compared with a lower-cased path
     * ending, so only lower-case entries can ever match. When this is null, only directories are
     * listed.
     */
    private String[] filterExtensions = null;
    /**
     * Value 1 adds a path label and 2 adds a file-name field; onCreate adds neither for any other
     * value.
     */
    int mode = 1;
    private Button okButton;
    private OnPathSelectedListener pathListener;
    TextView pathText;
    /**
     * Posted to a new Handler after each navigation step, so the list is rebuilt on a later pass
     * of the looper rather than inside the click callback.
     */
    Runnable refreshTask = new DirRefreshRunnable(this);

    public interface OnPathSelectedListener {
        void onPathSelected(String str);
    }

    public DirChooserDialog(Context context, int mode, String[] filterExtensions, String path) {
        super(context);
        this.context = context;
        this.mode = mode;
        this.filterExtensions = filterExtensions;
        this.currentPath = path;
    }

    /**
     * Returns the external storage directory as text when its state is "mounted", otherwise null.
     */
    private String getStorageRoot() {
        File path = null;
        if (Environment.getExternalStorageState().equals("mounted")) {
            path = Environment.getExternalStorageDirectory();
        }
        if (path != null) {
            return path.toString();
        }
        return null;
    }

    // Lists subdirectories and files matching the filter; ".." when nothing can be listed.
    List<String> listDirectory(String path) {
        List<String> names = new ArrayList<>();
        File[] files = new File(path).listFiles();
        if (files == null) {
            names.add("..");
        } else if (files.length < 1000) {
            int i = 0;
            while (i < files.length) {
                File file = files[i];
                if (file.isDirectory()) {
                    String fileName = file.toString();
                    // Keeps only the last path segment, e.g. "/sdcard/DCIM" becomes "DCIM".
                    fileName = fileName.substring(fileName.lastIndexOf("/") + 1, fileName.length());
                    names.add(fileName);
                }
                if (file.isFile() && this.filterExtensions != null) {
                    for (int j = 0; j < this.filterExtensions.length; j++) {
                        // Compares the last characters of the path, as many as the suffix is long
                        // and lower-cased, with each filter entry. For example, "/sdcard/B.TXT"
                        // matches ".txt".
                        if (file.getPath().substring(file.getPath().length() - this.filterExtensions[j].length()).toLowerCase().equals(this.filterExtensions[j])) {
                            // The name is cut relative to currentPath, not the path argument; both
                            // callers pass currentPath. A file that matches two filter entries is
                            // added twice.
                            names.add(file.toString().substring(this.currentPath.length() + 1, file.toString().length()));
                        }
                    }
                }
                i++;
            }
        }
        // An empty or unreadable directory still yields a single ".." row, which lets the user
        // climb back out.
        if (names.size() == 0) {
            names.add("..");
        }
        return names;
    }

    // Stores the storage root in currentPath, but always returns the file system root.
    private String resetToRoot() {
        this.currentPath = getStorageRoot();
        if (this.currentPath == null) {
            this.currentPath = "/";
        }
        return "/";
    }

    /**
     * Cuts at the last slash, so "/sdcard/DCIM" gives "/sdcard". "/sdcard" has its only slash at
     * index 0 and comes back unchanged, as does "/".
     */
    String getParentPath(String root) {
        int position = root.lastIndexOf("/");
        if (position == root.length()) {
            root = root.substring(0, root.length() - 1);
            position = root.lastIndexOf("/");
        }
        String parent = root.substring(0, position);
        return position == 0 ? root : parent;
    }

    public void setOnPathSelectedListener(OnPathSelectedListener onPathSelectedListener) {
        this.pathListener = onPathSelectedListener;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        // Buttons are told apart by view id, so each needs a distinct id in the layout.
        if (v.getId() == this.homeButton.getId()) {
            // resetToRoot returns "/", so the home button always browses the file system root.
            this.currentPath = resetToRoot();
            if (this.mode == 1) {
                this.pathText.setText(this.currentPath);
            }
            new Handler().post(this.refreshTask);
        } else if (v.getId() == this.backButton.getId()) {
            this.currentPath = getParentPath(this.currentPath);
            if (this.mode == 1) {
                this.pathText.setText(this.currentPath);
            }
            new Handler().post(this.refreshTask);
        } else if (v.getId() == this.okButton.getId()) {
            // The dialog closes before the file name is checked. An empty name therefore shows a
            // toast, and no path is delivered.
            dismiss();
            if (this.mode == 2) {
                String fileName = this.fileNameEdit.getEditableText().toString();
                if (TextUtils.isEmpty(fileName)) {
                    Toast.makeText(this.context, "文件名不能为空,请重新输入", Toast.LENGTH_LONG).show();
                    return;
                }
                // For example, currentPath "/sdcard" and name "out" give "/sdcard/out.txt".
                this.currentPath += "/" + fileName + ".txt";
            }
            // With no listener registered, the selection only updates currentPath.
            if (this.pathListener != null) {
                this.pathListener.onPathSelected(this.currentPath);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mp_alg_test_tools_chooserdialog);
        // Starts at "/" whatever path the constructor received, because resetToRoot overwrites
        // currentPath.
        this.currentPath = resetToRoot();
        // The cast holds because listDirectory builds an ArrayList.
        this.dirItems = (ArrayList) listDirectory(this.currentPath);
        this.adapter = new ArrayAdapter<>(this.context, android.R.layout.simple_list_item_1, this.dirItems);
        this.dirListView = (ListView) findViewById(R.id.list_dir);
        this.dirListView.setAdapter(this.adapter);
        this.dirListView.setOnItemClickListener(this.itemClickListener);
        this.homeButton = (Button) findViewById(R.id.btn_home);
        this.homeButton.setOnClickListener(this);
        this.backButton = (Button) findViewById(R.id.btn_back);
        this.backButton.setOnClickListener(this);
        this.okButton = (Button) findViewById(R.id.btn_ok);
        this.okButton.setOnClickListener(this);
        this.dirLayout = (LinearLayout) findViewById(R.id.dir_layout);
        // Exactly one widget is added, depending on mode. pathText stays null outside mode 1,
        // which is why every setText on it is guarded by a mode check.
        if (this.mode == 1) {
            this.pathText = new TextView(this.context);
            this.dirLayout.addView(this.pathText);
            this.pathText.setText(this.currentPath);
        } else if (this.mode == 2) {
            this.fileNameEdit = new EditText(this.context);
            this.fileNameEdit.setWidth(240);
            this.fileNameEdit.setHeight(70);
            this.fileNameEdit.setGravity(Gravity.CENTER);
            this.fileNameEdit.setPadding(0, 2, 0, 0);
            this.dirLayout.addView(this.fileNameEdit);
            this.fileNameEdit.setHint("请输入文件名");
        }
    }
}
