/*
 * Shows a full-width dialog that displays either the user agreement or the privacy policy, loaded
 * from a text file in the app assets. The layout, view ids and title strings are looked up by name
 * at run time through getIdentifier rather than compiled resource constants. The overridden show
 * keeps the window non-focusable while it appears and the navigation bar is hidden, then makes the
 * window focusable again. It also resets the scroll position. The close label scrolls back to the
 * top and cancels the dialog, so the next show starts from the beginning.
 */
package com.lanvelor.sdk.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class AgreementView extends Dialog implements View.OnClickListener
{
    private Activity context;
    private Window window;
    private TextView txtAgreementTitle;
    private TextView txtAgreementContent;
    private TextView txtAgreementClose;
    private ScrollView agreementScroller;
    
    /**
     * The protocolType argument selects the content. A value of 1 loads the user agreement and 2
     * loads the privacy policy. Any other value leaves the title and body as the layout defines
     * them.
     */
    public AgreementView(Activity c, int theme, int protocolType)
    {
        super(c, theme);
        this.context = c;
        window = this.getWindow();
        // getIdentifier returns 0 when no layout of that name exists, and setContentView then
        // fails with a resource-not-found exception.
        setContentView(
            c.getResources().getIdentifier("agreement", "layout", c.getPackageName()));
        txtAgreementTitle = findViewById(c.getResources().getIdentifier("txtAgreementTitle", "id", c.getPackageName()));
        txtAgreementContent = findViewById(c.getResources().getIdentifier("txtAgreementContent", "id", c.getPackageName()));
        txtAgreementClose = findViewById(c.getResources().getIdentifier("txtAgreementClose", "id", c.getPackageName()));
        txtAgreementClose.setOnClickListener(this);
        
        agreementScroller = findViewById(c.getResources().getIdentifier("agreementScroller", "id", c.getPackageName()));
        
        if (protocolType == 1)
        {
            // The int overload of setText treats the looked-up id as a string resource and shows
            // that string, not the number.
            txtAgreementTitle.setText(
                c.getResources().getIdentifier("user_protocol2", "string", c.getPackageName()));
            txtAgreementContent.setText(getFromAssets("userAgreement.txt"));
        }
        else if (protocolType == 2)
        {
            txtAgreementTitle.setText(
                c.getResources().getIdentifier("privacy_policy2", "string", c.getPackageName()));
            txtAgreementContent.setText(getFromAssets("privacyAgreement.txt"));
        }
        
    }
    
    @Override
    public void show()
    {
        // The window stays non-focusable until the system UI flags are applied, and is then made
        // focusable again so the dialog can take input.
        setNotFocusable(window);  
        super.show();
        // Full width and a height that fits the content, set after super.show().
        this.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        hideNavigationBar(window);
        clearNotFocusable(window);
        // Each show starts at the top of the text, even if the previous view was scrolled down.
        agreementScroller.scrollTo(0, 0);
    }
    
    private void setNotFocusable(Window window)
    {
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }
    
    private void clearNotFocusable(Window window)
    {
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }
    
    public void hideNavigationBar(final Window window)
    {
        // Hides the navigation bar once, immediately. The listener below keeps it hidden
        // afterwards.
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        window.getDecorView().setSystemUiVisibility(uiOptions);
        
        // The flags are reapplied whenever system UI visibility changes, such as when a swipe
        // reveals the bar. A different value is used below KitKat.
        window.getDecorView().setOnSystemUiVisibilityChangeListener
            (new View.OnSystemUiVisibilityChangeListener()
            {
                @Override
                public void onSystemUiVisibilityChange(int visibility)
                {
                    int uiOptions_IMMERSIVE_STICKY = 5894;  
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
                    {
                        uiOptions_IMMERSIVE_STICKY = 1799; 
                    }
                    
                    window.getDecorView().setSystemUiVisibility(uiOptions_IMMERSIVE_STICKY);
                }
            });
    }
    
    /**
     * Reads the whole asset line by line and appends a newline after each line. For example, a
     * file holding "a" then "b" yields "a\nb\n", so the result always ends with a newline when it
     * has any lines. On any exception, such as a missing file, the stack trace is printed and ""
     * is returned, which leaves the content area empty.
     */
    public String getFromAssets(String fileName)
    {
        try
        {
            InputStreamReader inputReader =
                new InputStreamReader(context.getAssets().open(fileName));
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line = "";
            String result = "";
            while ((line = bufReader.readLine()) != null)
            {
                result += line + "\n";
            }
            bufReader.close();
            inputReader.close();
            return result;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return "";
    }
    
    @Override
    public void onClick(View view)
    {
        // The close label is the only view this listener is registered on. The scroll is reset
        // before cancel() runs.
        if (view == txtAgreementClose)
        {
            agreementScroller.scrollTo(0, 0);
            cancel();
        }
    }
    
    
}
