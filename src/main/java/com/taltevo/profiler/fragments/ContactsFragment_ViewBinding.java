/*
 * Binds the contacts screen: the contact ListView and its empty label go into ContactsFragment
 * fields, row taps go to its onItemClick, and text changes in the search input go to its
 * onTextChanged. The list view, the search input and the watcher are kept so unbind can detach
 * them. A second unbind call throws.
 */
package com.taltevo.profiler.fragments;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltevo.profiler.R;

public class ContactsFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, and that null value makes any later unbind call fail.
   */
  private ContactsFragment target;

  private View contactsListView;

  private View searchUserInputView;

  private TextWatcher searchUserInputTextWatcher;

  @UiThread
  public ContactsFragment_ViewBinding(final ContactsFragment target, View source) {
    this.target = target;

    View view;
    // Row taps forward only the position to the fragment.
    view = Utils.findRequiredView(source, R.id.contactsList, "field 'contactsList' and method 'onItemClick'");
    target.contactsList = Utils.castView(view, R.id.contactsList, "field 'contactsList'", ListView.class);
    contactsListView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        target.onItemClick(position);
      }
    });
    target.emptyContacts = Utils.findRequiredViewAsType(source, R.id.emptyContacts, "field 'emptyContacts'", TextView.class);
    // The search input is not stored in the fragment. It is kept here only so its watcher can be
    // removed again.
    view = Utils.findRequiredView(source, R.id.searchUserInput, "method 'onTextChanged'");
    searchUserInputView = view;
    // Of the three callbacks, only onTextChanged forwards anything, and it passes the full current
    // text on every edit.
    searchUserInputTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onTextChanged(s);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(searchUserInputTextWatcher);
  }

  /**
   * This must be called once per binding. It nulls the fragment's fields, then detaches the row
   * listener and the text watcher.
   */
  @Override
  @CallSuper
  public void unbind() {
    ContactsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contactsList = null;
    target.emptyContacts = null;

    ((AdapterView<?>) contactsListView).setOnItemClickListener(null);
    contactsListView = null;
    ((TextView) searchUserInputView).removeTextChangedListener(searchUserInputTextWatcher);
    searchUserInputTextWatcher = null;
    searchUserInputView = null;
  }
}
