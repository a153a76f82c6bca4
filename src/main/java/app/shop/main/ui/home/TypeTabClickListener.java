/*
 * Opens BannerListActivity for the tapped type tab, passing the type's section id and name.
 */
package app.shop.main.ui.home;

import android.content.Intent;
import android.view.View;

import com.telrolor.shengqiangou.main.activity.BannerListActivity;
import com.telrolor.shengqiangou.main.fragment.HomeFragment;

import app.shop.core.model.CategoryType;

/**
 * A type tab opens the list of its type; the tab's tag is its position.
 */
public class TypeTabClickListener implements View.OnClickListener {

    private final HomeFragment fragment;

    public TypeTabClickListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The tab's tag must be an Integer index into the fragment's categories. A missing tag
        // throws here.
        CategoryType type = (CategoryType) HomeFragment.getCategories(fragment).get((Integer) v.getTag());
        Intent intent = new Intent(fragment.getActivity(), BannerListActivity.class);
        // Types from CategoryType.getAll give the section ids 31 to 34.
        intent.putExtra("section", type.id);
        intent.putExtra("title", type.name);
        fragment.startActivity(intent);
    }
}
