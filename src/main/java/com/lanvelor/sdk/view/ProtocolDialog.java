/*
 * Shows a consent dialog with four links and agree and refuse buttons, all resolved by name
 * through getIdentifier. Back presses and outside touches cannot dismiss it. Each tap runs the
 * matching Runnable supplied through setAgreeCallback, and taps made before that call run nothing.
 * Only agree closes the dialog: it writes the consent flag, cancels, then runs the agree callback.
 * Refuse and the four links leave the dialog showing, so their callbacks decide what happens next.
 */
package com.lanvelor.sdk.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

public class ProtocolDialog extends Dialog implements View.OnClickListener
{
    private Activity context;
    private Window window;
    private TextView txtUserProtocol;
    private TextView txtPrivacyPolicy;
    private TextView txtChildProtect;
    private TextView txtInfoShare;
    private TextView txtAgree;
    private TextView txtRefuse;
    private Runnable agreeCallback;
    private Runnable refuseCallback;
    private Runnable userProtocolCallback;
    private Runnable privacyPolicyCallback;
    private Runnable childProtectCallback;
    private Runnable infoShareCallback;
    
    /**
     * Each view id must exist in the layout. If it does not, findViewById returns null and the
     * following setOnClickListener call throws during construction.
     */
    public ProtocolDialog(Activity c, int theme)
    {
        super(c, theme);
        this.context = c;
        window = this.getWindow();
        setContentView(
            c.getResources().getIdentifier("protocol_dialog", "layout", c.getPackageName()));
        // With both flags off, the only way the dialog closes is through the agree button or code
        // that calls cancel or dismiss.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        txtUserProtocol = findViewById(c.getResources().getIdentifier("txtUseProtocol", "id", c.getPackageName()));
        txtUserProtocol.setOnClickListener(this);
        txtPrivacyPolicy = findViewById(c.getResources().getIdentifier("txtPrivacyPolicy", "id", c.getPackageName()));
        txtPrivacyPolicy.setOnClickListener(this);
        txtChildProtect =
            findViewById(c.getResources().getIdentifier("txtChildProtect", "id", c.getPackageName()));
        txtChildProtect.setOnClickListener(this);
        txtInfoShare = findViewById(c.getResources().getIdentifier("txtInfoShare", "id", c.getPackageName()));
        txtInfoShare.setOnClickListener(this);
        txtAgree = findViewById(c.getResources().getIdentifier("txtAgree", "id", c.getPackageName()));
        txtAgree.setOnClickListener(this);
        txtRefuse = findViewById(c.getResources().getIdentifier("txtRefuse", "id", c.getPackageName()));
        txtRefuse.setOnClickListener(this);
    }
    
    @Override
    public void show()
    {
        // Follows the same order as AgreementView.show: non-focusable while showing and hiding the
        // navigation bar, then focusable again for input.
        setNotFocusable(window);
        super.show();
        this.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        hideNavigationBar(window);
        clearNotFocusable(window);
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
    
    /**
     * Hides the navigation bar now. On every later system UI visibility change, the listener
     * reapplies a fixed flag value that depends on the platform version.
     */
    public void hideNavigationBar(final Window window)
    {
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        window.getDecorView().setSystemUiVisibility(uiOptions);
        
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
     * Replaces all six callbacks at once. A null argument makes its button do nothing when tapped.
     */
    public void setAgreeCallback(Runnable agreeCallback, Runnable refuseCallback, Runnable userProtocolCallback,
        Runnable privacyPolicyCallback, Runnable childProtectCallback, Runnable infoShareCallback)
    {
        this.agreeCallback = agreeCallback;
        this.refuseCallback = refuseCallback;
        this.userProtocolCallback = userProtocolCallback;
        this.privacyPolicyCallback = privacyPolicyCallback;
        this.childProtectCallback = childProtectCallback;
        this.infoShareCallback = infoShareCallback;
    }
    
    @Override
    public void onClick(View view)
    {
        // Buttons are matched by identity against the views found in the constructor, and a view
        // that matches none is ignored.
        if (view == txtUserProtocol)
        {
            if (userProtocolCallback != null)
            {
                userProtocolCallback.run();
            }
        }
        else if (view == txtPrivacyPolicy)
        {
            if (privacyPolicyCallback != null)
            {
                privacyPolicyCallback.run();
            }
        }
        else if (view == txtChildProtect)
        {
            if (childProtectCallback != null)
            {
                childProtectCallback.run();
            }
        }
        else if (view == txtInfoShare)
        {
            if (infoShareCallback != null)
            {
                infoShareCallback.run();
            }
        }
        else if (view == txtAgree)
        {
            // Consent is stored as protocol_isAgree in the private "user" preferences. commit()
            // writes synchronously, so the flag is saved before the dialog closes.
            SharedPreferences prefs = context.getSharedPreferences("user", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("protocol_isAgree", true);
            editor.commit();
            // cancel() runs before agreeCallback, so the callback sees the dialog already
            // cancelled and the flag already saved.
            cancel();
            
            if (agreeCallback != null)
            {
                agreeCallback.run();
            }
        }
        else if (view == txtRefuse)
        {
            // The dialog stays open after refuse. Closing it, or re-asking, is left to the
            // callback.
            if (refuseCallback != null)
            {
                refuseCallback.run();
            }
        }
    }
}
