/*
 * Feeds the drawer's list from a fixed Menu array: position i shows menus[i], and both the item
 * and its id come straight from that index. Rows are inflated from list_item_menu only when the
 * list offers no view to reuse.
 */
package com.drabeza.esas.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabeza.esas.R;
import com.drabeza.esas.entity.Menu;

/**
 * Drawer menu adapter: one row per entry, with its icon and name.
 */
public class MenuAdapter extends BaseAdapter {

    private Context context;
    private Menu[] menus;

    public MenuAdapter(Context context, Menu[] menus) {
        this.context = context;
        this.menus = menus;
    }

    @Override
    public int getCount() {
        return menus.length;
    }

    @Override
    public Object getItem(int position) {
        return menus[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row still shows another entry's icon and name, so both are set on every call
        // below, not only after inflating.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_menu, parent, false);
        }
        ((ImageView) convertView.findViewById(R.id.menu_icon)).setImageResource(menus[position].getDrawableId());
        ((TextView) convertView.findViewById(R.id.menu_name)).setText(menus[position].getName());
        return convertView;
    }
}
