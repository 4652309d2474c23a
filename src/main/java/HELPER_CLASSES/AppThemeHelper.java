/*
 * Builds themed backgrounds from the five colors the user picked, which PreferencesHelper returns
 * as names of color resources. The constructor resolves each name to a color value once. Every
 * method then composes those values into new top-to-bottom GradientDrawables, or into
 * StateListDrawables that show a different gradient while a view is pressed. Each call creates new
 * drawables, so a caller can change a result's stroke or radius without affecting other views.
 * Many public getters simply return one of a few base gradients.
 */
package HELPER_CLASSES;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

public class AppThemeHelper {

	/**
	 * Color resource names in preference order: dark text, dark, mid, light, light text.
	 */
	public String SelectedColorDarkText, SelectedColorDark,
			SelectedColorMid, SelectedColorLight, SelectedColorLightText;

	/**
	 * Color values resolved from the five names above, in the same roles.
	 */
	public int DarkTextResourceInt, DarkResourceInt, MidResourceInt,
			LightResourceInt, LightTextResourceInt;

	private Resources r;

	private String[] SelectedAppColorsStrings;

	public AppThemeHelper(Context context) {
		r = context.getResources();
		// The returned array must hold at least five names; indexes 0 to 4 fill the five roles in
		// order.
		SelectedAppColorsStrings = PreferencesHelper
				.GetAppThemeColors(context);
		SelectedColorDarkText = SelectedAppColorsStrings[0];
		SelectedColorDark = SelectedAppColorsStrings[1];
		SelectedColorMid = SelectedAppColorsStrings[2];
		SelectedColorLight = SelectedAppColorsStrings[3];
		SelectedColorLightText = SelectedAppColorsStrings[4];

		// getIdentifier finds the resource id by name in this app's package and returns 0 when no
		// such color exists; getInteger then throws Resources.NotFoundException instead of falling
		// back to a default.
		DarkTextResourceInt = r.getInteger(r.getIdentifier(
				SelectedColorDarkText, "color", context.getPackageName()));
		DarkResourceInt = r.getInteger(r.getIdentifier(SelectedColorDark,
				"color", context.getPackageName()));
		MidResourceInt = r.getInteger(r.getIdentifier(SelectedColorMid,
				"color", context.getPackageName()));
		LightResourceInt = r.getInteger(r.getIdentifier(SelectedColorLight,
				"color", context.getPackageName()));
		LightTextResourceInt = r.getInteger(r.getIdentifier(
				SelectedColorLightText, "color", context.getPackageName()));
	}

	public GradientDrawable GetMainPageGradientBackground() {
		// Starts from the light selectable gradient, then adds a 1-pixel dark outline and widens
		// the corner radius from 3 to 5.
		GradientDrawable gd = GetLightGradientSelectableBackground();
		gd.setStroke(1, DarkResourceInt);
		gd.setCornerRadius(5.0F);
		return gd;
	}

	public GradientDrawable GetActionBarTopGradientBackground() {
		return GetMidGradientNonSelectableBackground();
	}

	public GradientDrawable GetActionBarBottomGradientBackground() {
		return GetMidGradientSelectableBackground();
	}

	public GradientDrawable GetTopMenuBarDarkGradientBackground() {
		return GetDarkGradientSelectableBackground();
	}

	public StateListDrawable GetListItemSelectorGradientBackground() {
		return GetViewSelectorMidLightMidToDarkBackground();
	}

	public GradientDrawable GetListItemNonSelectorGradientBackground() {
		return GetGradientMidLightMidBackground();
	}

	public StateListDrawable GetSpinnerDropDownSelectorBackground() {
		StateListDrawable sld = new StateListDrawable();
		sld.addState(new int[] { android.R.attr.state_pressed },
				GetDarkGradientNonSelectableBackground());
		// An empty state set matches every state. StateListDrawable uses the first entry that
		// matches, so this default must be added after the pressed entry or it would hide it.
		sld.addState(new int[] {}, GetGradientMidLightMidBackground());
		return sld;
	}

	public GradientDrawable GetMidResourceBackground() {
		GradientDrawable gd = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
						MidResourceInt, MidResourceInt });

		return gd;
	}

	public GradientDrawable GetLightResourceBackground() {
		GradientDrawable gd = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
						LightResourceInt, LightResourceInt });

		return gd;
	}

	/**
	 * With three evenly spaced stops (dark at 0, dark at 0.5, light at 1), the top half is solid
	 * dark and it fades to light toward the bottom.
	 */
	public GradientDrawable GetDarkGradientNonSelectableBackground() {
		GradientDrawable gd = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
						DarkResourceInt, DarkResourceInt, LightResourceInt });

		return gd;
	}

	/**
	 * The same three stops reversed: light at the top reaches dark by the middle, and the lower
	 * half stays dark.
	 */
	public GradientDrawable GetDarkGradientSelectableBackground() {
		GradientDrawable gd = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
						LightResourceInt, DarkResourceInt, DarkResourceInt });
		gd.setCornerRadius(3.0F);
		return gd;
	}

	public GradientDrawable GetLightGradientNonSelectableBackground() {
		GradientDrawable gd = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
						LightResourceInt, LightTextResourceInt });
		gd.setCornerRadius(3.0F);
		return gd;
	}

	/**
	 * Light text color at the top fades into the light color at the bottom, with corners rounded
	 * to 3.
	 */
	public GradientDrawable GetLightGradientSelectableBackground() {
		GradientDrawable gd = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
						LightTextResourceInt, LightResourceInt });

		gd.setCornerRadius(3.0F);
		return gd;
	}

	public GradientDrawable GetMidGradientSelectableBackground() {
		GradientDrawable gd = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
						LightResourceInt, MidResourceInt });
		gd.setCornerRadius(3.0F);
		return gd;
	}

	public GradientDrawable GetMidGradientNonSelectableBackground() {
		GradientDrawable gd = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
						MidResourceInt, LightResourceInt });
		gd.setCornerRadius(3.0F);
		return gd;
	}

	/**
	 * Four stops sit at 0, 1/3, 2/3 and 1: mid fades to light by one third, stays light through
	 * two thirds, then returns to mid at the bottom.
	 */
	private GradientDrawable GetGradientMidLightMidBackground() {
		GradientDrawable gd = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
						MidResourceInt, LightResourceInt, LightResourceInt,
						MidResourceInt });

		gd.setCornerRadius(3.0F);
		return gd;
	}

	/**
	 * The default state mirrors the mid-light-mid gradient, with light text color at both edges; a
	 * press swaps in the dark gradient.
	 */
	public StateListDrawable GetGradientLightTextLightLightTextBackground() {
		GradientDrawable gd = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
						LightTextResourceInt, LightResourceInt,
						LightResourceInt, LightTextResourceInt });
		gd.setCornerRadius(3.0F);

		StateListDrawable sld = new StateListDrawable();
		sld.addState(new int[] { android.R.attr.state_pressed },
				GetDarkGradientNonSelectableBackground());
		sld.addState(new int[] {}, gd);
		return sld;
	}

	private GradientDrawable GetDarkBorderBackground() {
		// With no colors given there is no fill, so only a 3-pixel dark outline with 5-radius
		// corners is drawn.
		GradientDrawable gd = new GradientDrawable();
		gd.setStroke(3, DarkResourceInt);
		gd.setShape(GradientDrawable.RECTANGLE);
		gd.setCornerRadius(5.0F);
		return gd;
	}

	/**
	 * The pressed look for GetViewSelectorLightToDarkBorder: a thicker 6-pixel outline and an 8
	 * radius over the mid-light-mid fill.
	 */
	private GradientDrawable GetDarkBorderBackgroundSelected() {
		GradientDrawable gd = GetGradientMidLightMidBackground();
		gd.setStroke(6, DarkResourceInt);
		gd.setShape(GradientDrawable.RECTANGLE);
		gd.setCornerRadius(8.0F);
		return gd;
	}

	/**
	 * The default state is an unfilled 1-pixel dark outline; a press fills the view with the dark
	 * gradient.
	 */
	public StateListDrawable GetViewSelectorBorderedNoBackground() {
		GradientDrawable gd = new GradientDrawable();
		gd.setStroke(1, DarkResourceInt);
		gd.setCornerRadius(5.0F);

		StateListDrawable sld = new StateListDrawable();
		sld.addState(new int[] { android.R.attr.state_pressed },
				GetDarkGradientNonSelectableBackground());
		sld.addState(new int[] {}, gd);
		return sld;
	}

	public StateListDrawable GetViewSelectorMidLightMidToDarkBackground() {
		StateListDrawable sld = new StateListDrawable();
		sld.addState(new int[] { android.R.attr.state_pressed },
				GetDarkGradientNonSelectableBackground());
		sld.addState(new int[] {}, GetGradientMidLightMidBackground());
		return sld;
	}

	public StateListDrawable GetViewSelectorBorderedMidLightMidToDarkBackground() {
		GradientDrawable gd = GetGradientMidLightMidBackground();
		gd.setStroke(1, DarkResourceInt);
		gd.setCornerRadius(5.0F);
		
		StateListDrawable sld = new StateListDrawable();
		sld.addState(new int[] { android.R.attr.state_pressed },
				GetDarkGradientNonSelectableBackground());
		sld.addState(new int[] {}, gd);
		return sld;
	}
	
	/**
	 * Has only a pressed entry, so in any other state nothing matches and the view shows no
	 * background.
	 */
	public StateListDrawable GetViewSelectorNoneToDarkBackground() {
		StateListDrawable sld = new StateListDrawable();
		sld.addState(new int[] { android.R.attr.state_pressed },
				GetLightGradientSelectableBackground());
		return sld;
	}

	/**
	 * Shows the light gradient at rest and the mid-to-light gradient while pressed.
	 */
	public StateListDrawable GetViewSelectorLightToDarkBackground() {
		StateListDrawable sld = new StateListDrawable();
		sld.addState(new int[] { android.R.attr.state_pressed },
				GetMidGradientNonSelectableBackground());
		sld.addState(new int[] {}, GetLightGradientSelectableBackground());
		return sld;
	}

	public StateListDrawable GetViewSelectorLightToMidBackground() {
		StateListDrawable sld = new StateListDrawable();
		sld.addState(new int[] { android.R.attr.state_pressed },
				GetDarkGradientNonSelectableBackground());
		sld.addState(new int[] {}, GetMidGradientSelectableBackground());
		return sld;
	}

	public StateListDrawable GetViewSelectorDarkToLightBackground() {
		StateListDrawable sld = new StateListDrawable();
		sld.addState(new int[] { android.R.attr.state_pressed },
				GetMidGradientNonSelectableBackground());
		sld.addState(new int[] {}, GetDarkGradientSelectableBackground());
		return sld;
	}

	/**
	 * The resting outline thickens and gains a fill while the view is pressed.
	 */
	public StateListDrawable GetViewSelectorLightToDarkBorder() {
		StateListDrawable sld = new StateListDrawable();
		sld.addState(new int[] { android.R.attr.state_pressed },
				GetDarkBorderBackgroundSelected());
		sld.addState(new int[] {}, GetDarkBorderBackground());
		return sld;
	}
}
