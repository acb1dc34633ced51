/*
 * Shows an about dialog built from the about layout, with the given title and the version string
 * placed in its version text view. Its single OK button uses this class as its listener, and the
 * click handler does nothing itself.
 */
package com.talvelio.iShareCamera;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

public class AboutDialog extends AlertDialog implements DialogInterface.OnClickListener 
{
	Context context;
    public AboutDialog (Context context, String title, String version) 
    {
        super(context);
        
        this.context = context;
        
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.about, null);
        setView(layout);
        setTitle(title);
        setButton(context.getText(R.string.ok), this);
        
        TextView versionView = (TextView) layout.findViewById(R.id.txtVersion);
        TextView iotcApisView = (TextView) layout.findViewById(R.id.txtIOTCAPIs);
        TextView avApisView = (TextView) layout.findViewById(R.id.txtAVAPIs);
        	
        versionView.setText(version);
    }
    
    /**
     * No work is needed here, because an AlertDialog button dismisses its dialog on its own after
     * the listener returns.
     */
    public void onClick(DialogInterface dialog, int which) 
    {
    }

}
