/*
 * Binds LoginActivity's two buttons, two text inputs and progress bar from a root view. Clicks on
 * the buttons go through debouncing listeners to onFacebookLogIn and onSignIn. The binding keeps
 * its own references to the two clickable views. unbind undoes this once: it nulls the activity's
 * fields, detaches both listeners, and throws if called again.
 */
package com.taltevo.profiler.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltevo.profiler.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  private View facebookLoginView;

  private View signInView;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // The decor view is the root for the lookups, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws, naming the field and method, if this id is not in the layout.
    view = Utils.findRequiredView(source, R.id.loginWithFacebook, "field 'facebookLoginButton' and method 'onFacebookLogIn'");
    target.facebookLoginButton = Utils.castView(view, R.id.loginWithFacebook, "field 'facebookLoginButton'", Button.class);
    facebookLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFacebookLogIn();
      }
    });
    view = Utils.findRequiredView(source, R.id.loginButton, "field 'signInButton' and method 'onSignIn'");
    target.signInButton = Utils.castView(view, R.id.loginButton, "field 'signInButton'", Button.class);
    signInView = view;
    // The debouncing listener drops a tap that closely follows one already dispatched, so a quick
    // double tap does not start two sign-ins.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSignIn();
      }
    });
    target.emailInput = Utils.findRequiredViewAsType(source, R.id.signInEmailInput, "field 'emailInput'", EditText.class);
    target.passwordInput = Utils.findRequiredViewAsType(source, R.id.signInPasswordInput, "field 'passwordInput'", EditText.class);
    // The inputs and progress bar are only stored on the activity; none of them gets a listener.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.signInProgressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes any later unbind call throw at the check above.
    this.target = null;

    target.facebookLoginButton = null;
    target.signInButton = null;
    target.emailInput = null;
    target.passwordInput = null;
    target.progressBar = null;

    // Detaching the listeners drops the views' hold on the anonymous listeners, which capture the
    // activity.
    facebookLoginView.setOnClickListener(null);
    facebookLoginView = null;
    signInView.setOnClickListener(null);
    signInView = null;
  }
}
