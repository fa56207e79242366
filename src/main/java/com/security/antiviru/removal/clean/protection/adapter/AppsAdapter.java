/*
 * Supplies rows for a list widget of app entries, where tapping a row opens an uninstall-or-ignore
 * dialog. setItems copies the given list into items and sorts it through sortItems. sortItems uses
 * ItemComparator, which reads the sort order from the shared AppPrefs, then rebuilds visibleItems
 * from the sorted copy. The list callbacks (getCount, getItem, getView, isEmpty) read only
 * visibleItems, so either dialog button hides that entry without touching items, and a later
 * sortItems or setItems shows it again. setItems does not call notifyDataSetChanged, so the caller
 * has to refresh the list itself.
 */
package com.security.antiviru.removal.clean.protection.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.widget.SweetAlertDialog;

import com.security.antiviru.removal.clean.protection.R;
import com.security.antiviru.removal.clean.protection.prefs.AppPrefs;

import java.util.ArrayList;
import java.util.Collections;

public class AppsAdapter extends BaseAdapter {
    Context context;
    AppPrefs prefs;
    /**
     * Rows actually shown: a copy of items made at each sort, minus entries dismissed through the
     * dialog; package-private.
     */
    ArrayList<AppsListItem> visibleItems;
    /**
     * Full sorted list kept apart from visibleItems so dismissed entries can be restored by
     * re-sorting.
     */
    private ArrayList<AppsListItem> items;
    private ImageView uninstallButton; // This is the image that we scale up/down
    private Animation animation;

    public AppsAdapter(Context c) {
        context = c;
        // Shared singleton; ItemComparator reads the sort order through this field.
        prefs = AppPrefs.getInstance(c);
        items = new ArrayList<>();
        // Both lists start empty, so the list shows nothing until setItems is called.
        visibleItems = new ArrayList<>(items);
    }

    /**
     * Shows a warning dialog with the package name as its content; confirming opens the system
     * uninstall screen for that package, and either button then removes the item from
     * visibleItems, refreshes the list and closes the dialog.
     */
    private void showUninstallDialog(final AppsListItem item) {
        new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(context.getString(R.string.threat))
                .setContentText(item.getPackageName())
                .setConfirmText(context.getString(R.string.uninstall))
                .setCancelText(context.getString(R.string.ignore))
                .showCancelButton(true)
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        // Uninstall
                        Intent intent = new Intent(); //新建Intent对象
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//FLAG_ACTIVITY_CLEAR_TOP
                        intent.setAction(Intent.ACTION_DELETE);//动作
                        // ACTION_DELETE identifies the app to remove through a "package:" scheme
                        // URI built from the package name.
                        intent.setData(Uri.parse("package:" + item.getPackageName()));//要卸载的程序的路径:data
                        context.startActivity(intent);//启动意图

                        // The row is hidden as soon as the uninstall screen is launched, whether
                        // or not the user goes on to complete the uninstall there.
                        visibleItems.remove(item);
                        notifyDataSetChanged();
                        sDialog.cancel();
                    }
                })
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        // Ignoring hides the entry only until the next sortItems or setItems
                        // rebuilds visibleItems from items.
                        visibleItems.remove(item);
                        notifyDataSetChanged();
                        sDialog.cancel();
                    }
                }).show();

    }

    // Sort items and refresh visibleItems from them
    public void sortItems() {
        // The comparator reads the preference on every comparison, so a changed sort setting
        // applies at the next call.
        Collections.sort(items, new ItemComparator(this));
        // Rebuilding from items brings back any entries previously dismissed through the dialog.
        visibleItems = new ArrayList<>(items);
    }

    public void setItems(ArrayList<AppsListItem> items) {
        // Copying keeps later changes to the caller's list out of the adapter.
        this.items = new ArrayList<>(items);
        sortItems();
    }

    @Override
    public int getCount() {
        return visibleItems.size();
    }

    @Override
    public Object getItem(int position) {
        return visibleItems.get(position);
    }

    @Override
    public long getItemId(int id) {
        // The position doubles as the ID; hasStableIds returns false to match, because positions
        // shift when rows are removed.
        return id;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Captured as final so the click listener opens the dialog for this row's item.
        final AppsListItem item = visibleItems.get(position);

        LinearLayout wrapper;
        // Each call inflates a new row, so every row gets its own click listener and its own
        // animation instance.
        wrapper = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.list_item_blackapp, null);
        wrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showUninstallDialog(item);
            }
        });
        // Items start with a null icon, so in that case the image view keeps whatever the layout
        // defines.
        if (item.getIcon() != null) {
            ((ImageView) wrapper.findViewById(R.id.app_icon)).setImageDrawable(item.getIcon());
        }
        ((TextView) wrapper.findViewById(R.id.app_name)).setText(item.getName());
        ((TextView) wrapper.findViewById(R.id.app_size)).setText(Formatter.formatShortFileSize(context, item.getSize()));
        ((TextView) wrapper.findViewById(R.id.app_version)).setText(item.getVersion());
        // These fields are overwritten on every call and refer only to the most recently built
        // row.
        this.uninstallButton = ((ImageView) wrapper.findViewById(R.id.app_uninstall));
        this.animation = AnimationUtils.loadAnimation(this.context, R.anim.scale_up_down);
        this.uninstallButton.startAnimation(this.animation);

        return wrapper;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isEmpty() {
        return visibleItems.size() == 0;
    }
}
