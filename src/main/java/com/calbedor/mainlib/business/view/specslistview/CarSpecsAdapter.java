/*
 * Supplies the left-hand row view for each car spec in a sectioned list. It shows the spec's name
 * and marks it selected only when single-select mode is on and the row's section and position
 * match the stored selection.
 */
package com.calbedor.mainlib.business.view.specslistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.view.adapter.SimpleExtSectionAdapter;

/**
 * 车型列表Adapter
 *
 */
public class CarSpecsAdapter extends SimpleExtSectionAdapter<CarSpecsEntity> {
    public CarSpecsAdapter(Context context) {
        super(context);
    }

    @Override
    public View initLeftContentView(ViewGroup parent,
                               View convertView,
                               int section,
                               int position) {

        CarSpecsEntity carSpecsEntity = getItem(section, position);

        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.ahlib_car_specs_left_content_layout, parent);
        }

        TextView nameTextView = convertView.findViewById(R.id.ahlib_car_specs_name);
        nameTextView.setText(carSpecsEntity.getName());

        // Both branches are needed because row views are reused. Without the reset, a recycled
        // view would keep the selected look of the row it showed before.
        if (isSingleSelectMode && section == selectSection && position == selectPosition) {
            nameTextView.setSelected(true);
        } else {
            nameTextView.setSelected(false);
        }

        return convertView;
    }
}
