/*
 * Gives activities a toolbar and, unless a subclass opts out, a left navigation drawer holding a
 * GlobalMenuView. It does this at the moment the layout is set. The drawer is built first and then
 * filled, because setDrawerData needs the menu view created by setupDrawer.
 */
package images.tovide.drawerview;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.video.maker.R;

import images.tovideo.utils.Utils;

public class BaseActivity extends AppCompatActivity {

	Toolbar mToolbar;

	protected DrawerLayout drawerLayout;
	GlobalMenuView menuView;

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);

		// The layout must already be set for the toolbar lookup to succeed; the drawer toggler
		// also uses this toolbar.
		mToolbar = (Toolbar) findViewById(R.id.maintoolbar);
		setupToolbar();

		if (shouldInstallDrawer()) {
			setupDrawer();
			setDrawerData();
		}
	}

	protected void setupToolbar() {
		if (mToolbar != null) {
			mToolbar.setNavigationIcon(R.drawable.ic_menu_white);
		}
	}

	/**
	 * Subclasses return false to skip the drawer; drawerLayout and menuView then stay null.
	 */
	protected boolean shouldInstallDrawer() {
		return true;
	}

	private void setupDrawer() {
		menuView = new GlobalMenuView(this);
		// The menu view casts this activity to GlobalMenuView.OnHeaderClickListener, so activities
		// that install the drawer must implement it.
		menuView.setOnHeaderClickListener(this);

		drawerLayout = DrawerLayoutInstaller.from(this).drawerRoot(R.layout.drawer_root)
				.drawerLeftView(menuView).drawerLeftWidth(Utils.dpToPx(300))
				.withNavigationIconToggler(getToolbar()).build();

	}

	public Toolbar getToolbar() {
		return mToolbar;
	}

	public DrawerLayout getDrawerLayout() {
		return drawerLayout;
	}

	protected void setDrawerData() {

		menuView.setHeaderData();

	}
}
