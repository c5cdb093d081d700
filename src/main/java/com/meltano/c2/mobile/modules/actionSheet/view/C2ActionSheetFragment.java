/*
 * Builds the whole sheet in code inside onCreateDialog from the arguments bundle, so kind, title,
 * items and images survive the system recreating the fragment. For iOS a padded sheet holds a
 * rounded card with title and list plus a separate rounded cancel button; the other kinds put
 * title and list straight onto a white sheet. Item taps go to the click listener and dismiss;
 * cancelling the dialog goes to the cancel listener.
 */
package com.meltano.c2.mobile.modules.actionSheet.view;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.meltano.c2.mobile.R;

/**
 * A sheet at the bottom of the screen: the optional title over the items, as a plain Android
 * list, as an iOS-style group with a separate cancel button, or as a grid of images with their
 * names. A tap on an item reports its index and dismisses the sheet.
 */
public class C2ActionSheetFragment extends DialogFragment {

    /**
     * Layout kinds, stored under the "kind" argument.
     */
    private static final int ANDROID = 0;
    private static final int IOS = 1;
    private static final int GRID = 2;

    public interface OnItemClickListener {
        void onItemClick(int which);
    }

    public interface OnCancelListener {
        void onCancel();
    }

    /**
     * Listeners live only in fields, not in the arguments; set them on the instance before it is
     * shown.
     */
    private OnItemClickListener onItemClickListener;
    private OnCancelListener onCancelListener;

    public static C2ActionSheetFragment newItemInstanceOfAndroid(String title, String[] items) {
        return newInstance(ANDROID, title, items, null);
    }

    public static C2ActionSheetFragment newItemInstanceOfIos(String title, String[] items) {
        return newInstance(IOS, title, items, null);
    }

    /**
     * images are drawable resource ids, one above each item's name.
     */
    public static C2ActionSheetFragment newGridInstance(String title, String[] items, int[] images) {
        return newInstance(GRID, title, items, images);
    }

    /**
     * Every option goes into the arguments bundle; images stays null for the two list kinds.
     */
    private static C2ActionSheetFragment newInstance(int kind, String title, String[] items, int[] images) {
        Bundle args = new Bundle();
        args.putInt("kind", kind);
        args.putString("title", title);
        args.putStringArray("items", items);
        args.putIntArray("images", images);
        C2ActionSheetFragment fragment = new C2ActionSheetFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnCancelListener(OnCancelListener onCancelListener) {
        this.onCancelListener = onCancelListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Activity activity = getActivity();
        // Pixels per dp; each size below is a dp count times this, e.g. 16 dp is 48 px at density
        // 3.
        float dp = activity.getResources().getDisplayMetrics().density;
        final int kind = getArguments().getInt("kind");
        String title = getArguments().getString("title");
        String[] items = getArguments().getStringArray("items");
        final int[] images = getArguments().getIntArray("images");

        LinearLayout sheet = new LinearLayout(activity);
        sheet.setOrientation(LinearLayout.VERTICAL);
        // group receives the title and the list: the sheet itself for Android and grid, a rounded
        // card inside the padded sheet for iOS, whose cancel button then sits on the sheet below
        // the card.
        LinearLayout group = sheet;
        if (kind == IOS) {
            int margin = (int) (8 * dp);
            sheet.setPadding(margin, 0, margin, margin);
            group = new LinearLayout(activity);
            group.setOrientation(LinearLayout.VERTICAL);
            group.setBackground(rounded(dp));
            sheet.addView(group);
        } else {
            sheet.setBackgroundColor(Color.WHITE);
        }

        // No title view at all when the title is null or empty.
        if (title != null && !title.isEmpty()) {
            TextView titleView = new TextView(activity);
            titleView.setText(title);
            titleView.setTextColor(Color.GRAY);
            titleView.setGravity(kind == ANDROID ? Gravity.START : Gravity.CENTER);
            titleView.setPadding((int) (16 * dp), (int) (12 * dp), (int) (16 * dp), (int) (12 * dp));
            group.addView(titleView);
        }

        AbsListView list;
        if (kind == GRID) {
            // A grid of wrapped height would measure its first row only.
            list = new GridView(activity) {
                @Override
                protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                    // Integer.MAX_VALUE >> 2 is the largest size a measure spec can carry, since
                    // its top two bits hold the mode; with AT_MOST the grid reports the full
                    // height of all its rows.
                    super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
                }
            };
            ((GridView) list).setNumColumns(4);
        } else {
            list = new ListView(activity);
        }
        // simple_list_item_1 has a TextView as its root, which is what lets getView cast the view
        // it gets back.
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                if (kind != ANDROID) {
                    view.setGravity(Gravity.CENTER);
                }
                // Images are matched to items by position; items beyond the end of the images
                // array show only text.
                if (images != null && position < images.length) {
                    // A resource id in the top slot puts the image above the name.
                    view.setCompoundDrawablesWithIntrinsicBounds(0, images[position], 0, 0);
                }
                return view;
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
                }
                // dismiss does not cancel the dialog, so an item tap never reaches onCancel.
                dismiss();
            }
        });
        group.addView(list);

        if (kind == IOS) {
            TextView cancel = new TextView(activity);
            cancel.setText(R.string.c2_action_sheet_cancel);
            cancel.setTextSize(18);
            cancel.setTextColor(Color.rgb(0, 122, 255));
            cancel.setTypeface(Typeface.DEFAULT_BOLD);
            cancel.setGravity(Gravity.CENTER);
            cancel.setBackground(rounded(dp));
            cancel.setPadding(0, (int) (14 * dp), 0, (int) (14 * dp));
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // cancel rather than dismiss, so onCancel runs and the cancel listener hears
                    // it.
                    getDialog().cancel();
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = (int) (8 * dp);
            sheet.addView(cancel, params);
        }

        Dialog dialog = new Dialog(activity, android.R.style.Theme_Material_Light_Dialog_NoActionBar);
        dialog.setContentView(sheet);
        Window window = dialog.getWindow();
        // A transparent window background lets only the white sheet or the rounded shapes paint,
        // so the gaps around the iOS card show through.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Full screen width and the height of the content, pinned to the bottom edge by the next
        // line.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Runs for every cancel of the dialog, including the back key and the iOS cancel button.
        if (onCancelListener != null) {
            onCancelListener.onCancel();
        }
    }

    /**
     * A new drawable per call, since one drawable holds the bounds of the single view it backs and
     * cannot serve both the card and the button.
     */
    private static GradientDrawable rounded(float dp) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(12 * dp);
        return background;
    }
}
