/*
 * Shows a numbered list of selected liveness actions. Each entry's toString is parsed as an
 * integer code, and the code picks one of four string resources in this order: mouth, yaw, pitch,
 * eye blink. Row views are inflated once and then reused through a ViewHolder stored as each
 * view's tag.
 */
package com.landevio.mpdetector.livedetect;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landevio.mpdetector.R;

import java.util.List;

public class ActionListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Holds the holder from the most recent getView call; it is overwritten on every call and
     * keeps no state between rows.
     */
    private ViewHolder holder;
    private List items;

    public ActionListAdapter(Context cxt, List items) {
        this.context = cxt;
        this.items = items;
    }

    /**
     * Codes 0 to 3 index straight into the resource array, so code 2 gives the pitch text; any
     * other code returns null and the row gets no description text.
     */
    private String getActionText(int resCode)
    {
        String resText = null;
        int[] logTextIds = {R.string.mp_live_action_mouth,
                R.string.mp_live_action_yaw, R.string.mp_live_action_pitch, R.string.mp_live_action_eye_blink};

        if (resCode >= 0 && resCode < 4) {
            resText = context.getResources().getString(logTextIds[resCode]);
        }
        return resText;
    }

    @Override
    public int getCount() {
        return items.size();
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
    @SuppressLint("InflateParams")
    public View getView(int position, View convertView, ViewGroup parent) {

        // A null convertView means there is no recycled row, so a new one is inflated and its
        // holder is attached as the tag; otherwise the stored holder is reused.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.mp_live_listview_actionselected, null);
            holder = new ViewHolder();
            holder.numberText = (TextView) convertView.findViewById(R.id.tvActionNum);
            holder.descText = (TextView) convertView.findViewById(R.id.tvActionDesp);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The number is built as "0" plus position + 1: position 0 shows "01" and position 8 shows
        // "09", while position 9 would show "010".
        holder.numberText.setText("0" + (position + 1));
        // Items may be Integers or Strings, since only their toString has to parse as an int; a
        // non-numeric entry throws NumberFormatException here.
        int action = Integer.parseInt(items.get(position).toString());
        holder.descText.setText(getActionText(action));
        return convertView;
    }

    static class ViewHolder {
        TextView numberText;
        TextView descText;
    }
}
