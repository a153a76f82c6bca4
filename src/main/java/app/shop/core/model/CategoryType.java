package app.shop.core.model;

import com.fanlitaoquanapp.wckjapp.R;
import com.telrolor.core.CoreApplication;

/**
 * A type tab of the home tab: the list section it opens and its name.
 */
public class CategoryType {

    public final int id;
    public final String name;

    public CategoryType(int id, int nameRes) {
        this.id = id;
        // Resolved once, in the current language; CoreApplication.onCreate must have run.
        this.name = CoreApplication.instance.getString(nameRes);
    }

    public static CategoryType[] getAll() {
        // Four new objects per call; ids 31 to 34 go out as "section" in TypeTabClickListener.
        return new CategoryType[]{new CategoryType(31, R.string.home_type_a), new CategoryType(32, R.string.home_type_b),
                new CategoryType(33, R.string.home_type_c), new CategoryType(34, R.string.home_type_d)};
    }
}
