/*
 * A builder that moves an activity's current content view into a DrawerLayout inflated from a
 * given layout, with an optional view in the start-side drawer. build() must run after
 * setContentView, because it takes the first child of the content frame as the page. It can also
 * make a Toolbar's navigation icon open and close the drawer.
 */
package images.tovide.drawerview;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

/**
 * Puts an activity's content into a DrawerLayout with a view in its left drawer, opened and closed
 * by the toolbar's navigation icon.
 */
public class DrawerLayoutInstaller {
    private final Activity activity;
    private int rootLayout;
    private View leftView;
    /**
     * The drawer width defaults to wrap content when drawerLeftWidth is not called.
     */
    private int leftWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    private Toolbar toggler;

    private DrawerLayoutInstaller(Activity activity) {
        this.activity = activity;
    }

    public static DrawerLayoutInstaller from(Activity activity) {
        return new DrawerLayoutInstaller(activity);
    }

    public DrawerLayoutInstaller drawerRoot(int layout) {
        rootLayout = layout;
        return this;
    }

    public DrawerLayoutInstaller drawerLeftView(View view) {
        leftView = view;
        return this;
    }

    public DrawerLayoutInstaller drawerLeftWidth(int width) {
        leftWidth = width;
        return this;
    }

    public DrawerLayoutInstaller withNavigationIconToggler(Toolbar toolbar) {
        toggler = toolbar;
        return this;
    }

    public DrawerLayout build() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        View page = content.getChildAt(0);
        // The root layout must inflate to a DrawerLayout, or this cast throws. Passing the parent
        // without attaching it gives the view the parent's layout params.
        DrawerLayout drawer = (DrawerLayout) LayoutInflater.from(activity).inflate(rootLayout, content, false);
        content.removeView(page);
        // The page goes in at index 0, as DrawerLayout's main content, and fills the drawer.
        drawer.addView(page, 0, new DrawerLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (leftView != null)
            drawer.addView(leftView, new DrawerLayout.LayoutParams(leftWidth, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.START));
        content.addView(drawer);
        if (toggler != null) toggler.setNavigationOnClickListener(v -> {
            // Each click of the navigation icon switches the drawer between open and closed.
            if (drawer.isDrawerOpen(GravityCompat.START)) drawer.closeDrawer(GravityCompat.START);
            else drawer.openDrawer(GravityCompat.START);
        });
        return drawer;
    }
}
