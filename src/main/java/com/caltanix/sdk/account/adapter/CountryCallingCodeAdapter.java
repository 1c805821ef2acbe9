/*
 * List adapter that shows country calling codes as one text row per entry, each formatted as the
 * country name, a plus sign and the code, e.g. "France+33". getView reuses recycled rows through a
 * tag-held view holder, so the layout is inflated and searched only once per row view. A null list
 * is replaced with an empty one, so getCount is then 0.
 */
package com.caltanix.sdk.account.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caltanix.sdk.account.bean.CountryCallingCodeBean;
import com.caltanix.sdk.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class CountryCallingCodeAdapter extends BaseAdapter {
    /**
     * Raw list whose elements are cast to CountryCallingCodeBean in getView.
     */
    private List list;
    private Context context;

    public CountryCallingCodeAdapter(List list, Context context) {
        this.list = list == null ? new ArrayList() : list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        if (list != null) {
            return list.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches the row's TextView on the row view's tag so recycled rows skip findViewById.
     */
    class ViewHodler {
        TextView textView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHodler hodler = null;
        CountryCallingCodeBean bean = (CountryCallingCodeBean) list.get(position);
        if (convertView == null) {
            hodler = new ViewHodler();
            // Layout and view IDs are resolved by name at runtime; the row is inflated without a
            // parent.
            convertView = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context, "fp__country_calling_code_item"), null);
            hodler.textView = convertView.findViewById(ResourceUtils.getId(context, "fp__countrycalling_code_tv"));
            convertView.setTag(hodler);
        } else {
            hodler = (ViewHodler) convertView.getTag();
        }
        hodler.textView.setText(bean.country_name + "+" + bean.csc);
        return convertView;
    }
}
