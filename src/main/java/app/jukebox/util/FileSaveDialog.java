/*
 * Builds a save dialog whose spinner offers four sound types and whose text field is prefilled
 * with the base name, a space and the chosen type label. Changing the spinner rewrites the
 * filename only while the field still holds the text built for the previous type, so user edits
 * survive. Save and cancel clicks go to listener objects given the dialog and a weak reference to
 * the activity, and the result message is stored as the last constructor step.
 */
package app.jukebox.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Message;
import android.text.Editable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.jukebox.music.player.R;

import app.media.actions.MediaUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class FileSaveDialog extends Dialog {

    public Message resultMessage;
    public EditText filenameInput;
    public Spinner typeSpinner;
    public String baseName;
    public final ArrayList<String> typeNames;
    /**
     * Index into typeNames of the type label the filename was last built from; the dirty check
     * compares against it.
     */
    public int selectedType;
    public FileSaveDialog(Activity activity, String baseName, Message resultMessage) {
        super(activity);
        this.setContentView(R.layout.file_save);
        this.setTitle(MediaUtils.getStringSafe(R.string.file_save_title)); 
        
        // Update the other UI strings
        ((TextView)this.findViewById(R.id.mainTitle)).setText(MediaUtils.getStringSafe(R.string.ringtone_type_label));
        ((TextView)this.findViewById(R.id.title)).setText(MediaUtils.getStringSafe(R.string.ringtone_name_label));

        // Insertion order fixes the spinner positions: 0 music, 1 alarm, 2 notification, 3
        // ringtone.
        typeNames = new ArrayList<String>();
        typeNames.add(MediaUtils.getStringSafe(R.string.type_music));
        typeNames.add(MediaUtils.getStringSafe(R.string.type_alarm));
        typeNames.add(MediaUtils.getStringSafe(R.string.type_notification));
        typeNames.add(MediaUtils.getStringSafe(R.string.type_ringtone));
        
        // Prepare the name the user begins with
        filenameInput = (EditText)this.findViewById(R.id.filename);
        this.baseName = baseName;
        
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity,
                android.R.layout.simple_spinner_item,
                typeNames);
        adapter.setDropDownViewResource(android.R.layout.
                simple_spinner_dropdown_item);
        typeSpinner = (Spinner)this.findViewById(R.id.ringtone_type);
        typeSpinner.setAdapter(adapter);
        
        // Make it set the initial filename after the item is first set
        typeSpinner.setSelection(3);
        // Set to 3 together with the spinner so the first filename and later dirty checks agree on
        // the ringtone label.
        selectedType = 3;
        // No dirty check here because the field has not yet been given a generated name.
        updateFilename(false);
        
        // Set the listener to update the filename when the selection changes
        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                    int position, long id) {
                // If the spinner also reports the initial position 3, the text still matches the
                // ringtone name and is simply rewritten to the same value.
                updateFilename(true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
            
        });
        
        // Just hook up the button click events
        WeakReference<Activity> reference = new WeakReference<Activity>(activity);

        Button save = (Button)this.findViewById(R.id.save);
        save.setText(MediaUtils.getStringSafe(R.string.menu_save));
        save.setOnClickListener(new SaveClickListener(this, reference));

        TextView cancel = (TextView)this.findViewById(R.id.cancel);
        cancel.setText(MediaUtils.getStringSafe(R.string.cancel));
        cancel.setOnClickListener(new CancelClickListener(this, reference));

        this.resultMessage = resultMessage;
    }

    /**
     * @param dirtyCheck Avoids overriding changes the user made
     */
    @SuppressLint("SetTextI18n")
    public final void updateFilename(boolean dirtyCheck) {
        if (dirtyCheck) {
            // If the user has entered something other than the base name + type
            // combination then don't override it
            Editable text = filenameInput.getText();
            // Example: base name Song with selectedType 3 expects Song plus a space plus the
            // ringtone label; if the user typed anything else, the method returns and selectedType
            // keeps its old value.
            String compareOriginal = baseName + " "
                + typeNames.get(selectedType);
            if (!compareOriginal.contentEquals(text)) {
                return;
            }
        }
        
        int pos = typeSpinner.getSelectedItemPosition();
        String name = typeNames.get(pos);
        filenameInput.setText(baseName + " " + name);
        selectedType = typeSpinner.getSelectedItemPosition();
    }

}
