/*
 * Provides a menu panel view that wires its settings, gallery, share and exit buttons to activity
 * launches and dialogs on the hosting activity. The view's context must be an Activity, because
 * every handler casts to one to start activities for a result, set a result or finish. Settings
 * and gallery results return to the host under REQUEST_CODE_SETTINGS and REQUEST_CODE_GALLERY.
 * Choosing any exit option sets RESULT_OK with the exit extra true and then finishes the host.
 */
package com.cyritix.jigsawpuzzleanimals.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.cyritix.jigsawpuzzleanimals.GalleryActivity;
import com.cyritix.jigsawpuzzleanimals.GameActivity;
import com.cyritix.jigsawpuzzleanimals.R;
import com.cyritix.jigsawpuzzleanimals.SettingsActivity;

public class MainMenu extends LinearLayout implements AdapterView.OnItemClickListener {
    public static final String INTENT_PARAM_EXIT = "exit";
    public static final int REQUEST_CODE_GALLERY = 100, REQUEST_CODE_SETTINGS = 101;
    private static final String PUBLISHER_NAME = "SamplePublisher";

    private MyAlertDialog dialog;

    public MainMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.main_menu, this);
        setBackgroundDrawable(context.getResources().getDrawable(R.drawable.panel_background));
        setGravity(Gravity.CENTER_HORIZONTAL);

        // Handlers are attached only at run time, not in the layout editor preview.
        if (!isInEditMode()) {
            findViewById(R.id.settingsButton).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), SettingsActivity.class);
                    ((Activity) getContext()).startActivityForResult(intent, REQUEST_CODE_SETTINGS);
                    // Outside a GameActivity the host finishes right after launching settings, so
                    // it is not kept behind the settings screen. Inside a game the host stays.
                    if (!(getContext() instanceof GameActivity)) {
                        ((Activity) getContext()).finish();
                    }
                }
            });
            findViewById(R.id.exitButton).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    showExitDialog();
                }
            });
            findViewById(R.id.shareButton).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    showShareAction();
                }
            });
            findViewById(R.id.galleryButton).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), GalleryActivity.class);
                    ((Activity) getContext()).startActivityForResult(intent, REQUEST_CODE_GALLERY);
                }
            });
        }
    }

    public void setGalleryVisible(boolean visible) {
        // GONE, unlike INVISIBLE, also frees the button's layout space.
        findViewById(R.id.galleryButton).setVisibility(visible ? VISIBLE : GONE);
    }

    public void setSettingsVisible(boolean visible) {
        findViewById(R.id.settingsButton).setVisibility(visible ? VISIBLE : GONE);
    }

    public void showExitDialog() {
        MyAlertDialog.MessageBuilder builder = new MyAlertDialog.MessageBuilder(getContext());
        builder.setMessage(R.string.exit);
        builder.setTitle(R.string.exit);
        // A null listener still shows the button, and MyAlertDialog then only dismisses the dialog
        // on click.
        builder.setPositiveButton(R.string.exit_no, null);
        ListView lv = new ListView(getContext());
        final String[] exitMenu = getContext().getResources().getStringArray(R.array.exit_menu);
        lv.setAdapter(new ArrayAdapter<String>(getContext(), R.layout.list_text_view, exitMenu));
        lv.setOnItemClickListener(this);
        // The list is passed as the custom view, so MyAlertDialog shows it in place of the message
        // text. The dialog is kept so onItemClick can dismiss it.
        dialog = new MyAlertDialog(getContext(), builder.create(), lv);
        dialog.show();
    }

    @SuppressLint("NewApi")
    public void showShareAction() {
        try {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            // The share text is filled with the app's store page address from getMarketLink.
            sendIntent.putExtra(Intent.EXTRA_TEXT, getContext().getString(R.string.share_message, getMarketLink()));
            getContext().startActivity(Intent.createChooser(sendIntent, getContext().getString(R.string.share_title)));
        } catch (Exception e) {
            // Any failure to build or start the chooser is reported with a short toast instead of
            // propagating.
            Toast.makeText(getContext(), R.string.failed_to_share_app, Toast.LENGTH_SHORT).show();
        }
    }

    private String getMarketLink() {
        return String.format("https://play.google.com/store/apps/details?id=%s", getContext().getPackageName());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Every list position leads to the same exit result, and position and id are not read. The
        // result is set before finish so the caller receives it.
        Activity activity = (Activity) getContext();
        activity.setResult(Activity.RESULT_OK, new Intent().putExtra(INTENT_PARAM_EXIT, true));
        activity.finish();
        try {
            if (dialog != null) dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
