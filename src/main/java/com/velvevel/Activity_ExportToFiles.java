/*
 * Exports the vault to files from a screen with an overwrite check box and an export button, each
 * given a listener that receives this activity. exportFiles first checks shouldExportNow: when it
 * is false, the user is sent to the unregistered version screen and nothing is written. Otherwise
 * the root container writes to the export directory, and a toast reports success or failure.
 */
package com.velvevel;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

// ==============================================================================
// Export to file Activity class:
public class Activity_ExportToFiles extends ProtectedActivity {

    // ----------------------------------------------------------------------------
    // Exports the vault to files, or shows the unregistered version screen:
    static void exportFiles(Activity_ExportToFiles activity) {
        if (!((PersistentStorage) activity.getApplicationContext()).shouldExportNow()) {
            Intent intent = new Intent(activity, Activity_UnregisteredVersion.class);
            PersistentStorage.isSupported();
            activity.startActivity(intent);
        } else if (((PersistentStorage) activity.getApplicationContext()).getRootContainer()
                .exportToFiles(PersistentStorage.exportDirectory,
                new String[]{activity.getString(StringIds.exportGroupLabel), activity.getString(StringIds.exportCardLabel),
                        activity.getString(StringIds.exportFieldLabel), activity.getString(StringIds.exportValueLabel)},
                PersistentStorage.imagesDirectory)) {
            // exportToFiles gets the four localized labels in group, card, field, value order
            // along with the images directory, and its boolean result picks between this success
            // toast and the error toast.
            AppUtils.showInfoToast(activity, activity.getString(StringIds.exportSucceeded), false);
        } else {
            AppUtils.showSimpleToast(activity, "Error exporting files!", false);
        }
    }

    // ----------------------------------------------------------------------------
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Initialize activity UI:
        if (Build.VERSION.SDK_INT < 11) {
            // As in the other screens, the custom title is requested before setContentView on API
            // levels below 11, since a window feature must be requested before content is set.
            requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        }
        setContentView(LayoutIds.activityExportToFiles);

        // Attach the custom title layout:
        if (Build.VERSION.SDK_INT < 11) {
            // Do it only when we support a bar:
            getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, LayoutIds.customTitle);
            ((TextView) findViewById(ViewIds.txtCustomTitle)).setText(this.getTitle());
        }
        //------------

        // Set overwrite check change listener:
        CheckBox cbxOverwrite = (CheckBox) findViewById(ViewIds.cbxOverwrite);
        cbxOverwrite.setOnCheckedChangeListener(new ExportCheckedChangeListener(Activity_ExportToFiles.this));

        // Set export button listener:
        Button btnExport = (Button) findViewById(ViewIds.btnExport);
        btnExport.setOnClickListener(new ExportClickListener(Activity_ExportToFiles.this));

    } // end onCreate


} // end Activity_ExportToFiles
