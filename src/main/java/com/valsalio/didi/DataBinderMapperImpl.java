/*
 * Maps Android layout resource ids and view tags to binding classes for the data binding library.
 * A static table turns each of seventeen R.layout ids into a local code from 1 to 17.
 * getDataBinder switches on that code, checks the root view's tag against the expected
 * "layout/<name>_0" string and constructs the matching binding. getLayoutId runs the reverse path,
 * from a tag string back to an R.layout id, through a separate HashMap. convertBrIdToString and
 * collectDependencies answer the remaining mapper queries from a one-entry table and a one-element
 * list.
 */
package com.valsalio.didi;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.valsalio.didi.databinding.ActivityNewSearchContactLayoutBindingImpl;
import com.valsalio.didi.databinding.ActivitySearchBuyNumberLayoutBindingImpl;
import com.valsalio.didi.databinding.DialogBottomListLayoutBindingImpl;
import com.valsalio.didi.databinding.DialogTransferBottomListLayoutBindingImpl;
import com.valsalio.didi.databinding.FragmentDrawerLayoutBindingImpl;
import com.valsalio.didi.databinding.FragmentNewContactListLayoutBindingImpl;
import com.valsalio.didi.databinding.FragmentOpinionBindingImpl;
import com.valsalio.didi.databinding.ItemAudioChatLayoutBindingImpl;
import com.valsalio.didi.databinding.ItemSingleAudioLayoutBindingImpl;
import com.valsalio.didi.databinding.TrtccallingAudiocallActivityCallMainBindingImpl;
import com.valsalio.didi.databinding.WidgetBottomListLayoutBindingImpl;
import com.valsalio.didi.databinding.WidgetContactTopLayoutBindingImpl;
import com.valsalio.didi.databinding.WidgetContactTopLayoutNewBindingImpl;
import com.valsalio.didi.databinding.WidgetConversationAddLayoutBindingImpl;
import com.valsalio.didi.databinding.WidgetDrawerLayoutBindingImpl;
import com.valsalio.didi.databinding.WidgetOpinionTopLayoutBindingImpl;
import com.valsalio.didi.databinding.WidgetTabBarLayoutBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local codes start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 means the
   * layout id belongs to no binding in this mapper. Each code must stay unique and match one put
   * in the static block and one case in getDataBinder.
   */
  private static final int LAYOUT_ACTIVITYNEWSEARCHCONTACTLAYOUT = 1;

  private static final int LAYOUT_ACTIVITYSEARCHBUYNUMBERLAYOUT = 2;

  private static final int LAYOUT_DIALOGBOTTOMLISTLAYOUT = 3;

  private static final int LAYOUT_DIALOGTRANSFERBOTTOMLISTLAYOUT = 4;

  private static final int LAYOUT_FRAGMENTDRAWERLAYOUT = 5;

  private static final int LAYOUT_FRAGMENTNEWCONTACTLISTLAYOUT = 6;

  private static final int LAYOUT_FRAGMENTOPINION = 7;

  private static final int LAYOUT_ITEMAUDIOCHATLAYOUT = 8;

  private static final int LAYOUT_ITEMSINGLEAUDIOLAYOUT = 9;

  private static final int LAYOUT_TRTCCALLINGAUDIOCALLACTIVITYCALLMAIN = 10;

  private static final int LAYOUT_WIDGETBOTTOMLISTLAYOUT = 11;

  private static final int LAYOUT_WIDGETCONTACTTOPLAYOUT = 12;

  private static final int LAYOUT_WIDGETCONTACTTOPLAYOUTNEW = 13;

  private static final int LAYOUT_WIDGETCONVERSATIONADDLAYOUT = 14;

  private static final int LAYOUT_WIDGETDRAWERLAYOUT = 15;

  private static final int LAYOUT_WIDGETOPINIONTOPLAYOUT = 16;

  private static final int LAYOUT_WIDGETTABBARLAYOUT = 17;

  /**
   * Keyed by R.layout id and valued by the local codes above. The capacity of 17 matches the entry
   * count, and the table is filled once, at class initialization, then only read.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(17);

  static {
    // Adding a layout needs a new constant, a put here, a case in getDataBinder and a tag entry in
    // InnerLayoutIdLookup. Without the put, getDataBinder returns null for that layout.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_new_search_contact_layout, LAYOUT_ACTIVITYNEWSEARCHCONTACTLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_search_buy_number_layout, LAYOUT_ACTIVITYSEARCHBUYNUMBERLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_bottom_list_layout, LAYOUT_DIALOGBOTTOMLISTLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_transfer_bottom_list_layout, LAYOUT_DIALOGTRANSFERBOTTOMLISTLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_drawer_layout, LAYOUT_FRAGMENTDRAWERLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_new_contact_list_layout, LAYOUT_FRAGMENTNEWCONTACTLISTLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_opinion, LAYOUT_FRAGMENTOPINION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_audio_chat_layout, LAYOUT_ITEMAUDIOCHATLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_single_audio_layout, LAYOUT_ITEMSINGLEAUDIOLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.trtccalling_audiocall_activity_call_main, LAYOUT_TRTCCALLINGAUDIOCALLACTIVITYCALLMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.widget_bottom_list_layout, LAYOUT_WIDGETBOTTOMLISTLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.widget_contact_top_layout, LAYOUT_WIDGETCONTACTTOPLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.widget_contact_top_layout_new, LAYOUT_WIDGETCONTACTTOPLAYOUTNEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.widget_conversation_add_layout, LAYOUT_WIDGETCONVERSATIONADDLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.widget_drawer_layout, LAYOUT_WIDGETDRAWERLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.widget_opinion_top_layout, LAYOUT_WIDGETOPINIONTOPLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.widget_tab_bar_layout, LAYOUT_WIDGETTABBARLAYOUT);
  }

  /**
   * Returns a binding for a single root view, or null when layoutId is not in the lookup table.
   * For example, R.layout.fragment_opinion maps to 7, so the switch takes the
   * LAYOUT_FRAGMENTOPINION case. The view's tag must then equal "layout/fragment_opinion_0"; any
   * other tag, such as one ending in _1, throws IllegalArgumentException.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An unknown layoutId yields 0 here, which fails the check below and falls through to the null
    // return.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only after the layout is known, so views of unrelated layouts never reach
      // the null-tag RuntimeException.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case compares the tag with equals on a string literal, so a tag that is not a String
      // never matches and ends in IllegalArgumentException rather than a ClassCastException.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYNEWSEARCHCONTACTLAYOUT: {
          if ("layout/activity_new_search_contact_layout_0".equals(tag)) {
            return new ActivityNewSearchContactLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_new_search_contact_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSEARCHBUYNUMBERLAYOUT: {
          if ("layout/activity_search_buy_number_layout_0".equals(tag)) {
            return new ActivitySearchBuyNumberLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_search_buy_number_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGBOTTOMLISTLAYOUT: {
          if ("layout/dialog_bottom_list_layout_0".equals(tag)) {
            return new DialogBottomListLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_bottom_list_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGTRANSFERBOTTOMLISTLAYOUT: {
          if ("layout/dialog_transfer_bottom_list_layout_0".equals(tag)) {
            return new DialogTransferBottomListLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_transfer_bottom_list_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTDRAWERLAYOUT: {
          if ("layout/fragment_drawer_layout_0".equals(tag)) {
            return new FragmentDrawerLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_drawer_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTNEWCONTACTLISTLAYOUT: {
          if ("layout/fragment_new_contact_list_layout_0".equals(tag)) {
            return new FragmentNewContactListLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_new_contact_list_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTOPINION: {
          if ("layout/fragment_opinion_0".equals(tag)) {
            return new FragmentOpinionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_opinion is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMAUDIOCHATLAYOUT: {
          if ("layout/item_audio_chat_layout_0".equals(tag)) {
            return new ItemAudioChatLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_audio_chat_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSINGLEAUDIOLAYOUT: {
          if ("layout/item_single_audio_layout_0".equals(tag)) {
            return new ItemSingleAudioLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_single_audio_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_TRTCCALLINGAUDIOCALLACTIVITYCALLMAIN: {
          if ("layout/trtccalling_audiocall_activity_call_main_0".equals(tag)) {
            return new TrtccallingAudiocallActivityCallMainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for trtccalling_audiocall_activity_call_main is invalid. Received: " + tag);
        }
        case  LAYOUT_WIDGETBOTTOMLISTLAYOUT: {
          if ("layout/widget_bottom_list_layout_0".equals(tag)) {
            return new WidgetBottomListLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for widget_bottom_list_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_WIDGETCONTACTTOPLAYOUT: {
          if ("layout/widget_contact_top_layout_0".equals(tag)) {
            return new WidgetContactTopLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for widget_contact_top_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_WIDGETCONTACTTOPLAYOUTNEW: {
          if ("layout/widget_contact_top_layout_new_0".equals(tag)) {
            return new WidgetContactTopLayoutNewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for widget_contact_top_layout_new is invalid. Received: " + tag);
        }
        case  LAYOUT_WIDGETCONVERSATIONADDLAYOUT: {
          if ("layout/widget_conversation_add_layout_0".equals(tag)) {
            return new WidgetConversationAddLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for widget_conversation_add_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_WIDGETDRAWERLAYOUT: {
          if ("layout/widget_drawer_layout_0".equals(tag)) {
            return new WidgetDrawerLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for widget_drawer_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_WIDGETOPINIONTOPLAYOUT: {
          if ("layout/widget_opinion_top_layout_0".equals(tag)) {
            return new WidgetOpinionTopLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for widget_opinion_top_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_WIDGETTABBARLAYOUT: {
          if ("layout/widget_tab_bar_layout_0".equals(tag)) {
            return new WidgetTabBarLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for widget_tab_bar_layout is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when layoutId is not in the lookup table, since every code from 1 to 17 either
    // returns or throws inside the switch.
    return null;
  }

  /**
   * Multi-root variant: returns null for a null or empty array, and only views[0] is inspected. No
   * case builds a binding here, so for a known layout it either throws when that first tag is null
   * or returns null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Maps a view tag string back to its R.layout id, and both null and unrecognised tags yield 0.
   * For example, "layout/widget_tab_bar_layout_0" gives R.layout.widget_tab_bar_layout, which
   * getDataBinder turns into local code 17.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // HashMap.get returns null for a missing key, and the ternary below guards the unboxing so it
    // never throws a NullPointerException.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Only id 0 is known, mapping to "_all". SparseArray.get returns null for any other id, and that
   * null is returned unchanged.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Builds a new list on each call, holding one mapper from the library's baseAdapters package as
   * this mapper's only declared dependency.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * The table sits in a nested class, so it is built on the first call to convertBrIdToString
   * rather than when the outer class loads.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }
  }

  /**
   * Reverse of INTERNAL_LAYOUT_ID_LOOKUP, keyed by the same "_0" tag strings that getDataBinder
   * checks. Each key must match the literal in its case, or getLayoutId and getDataBinder disagree
   * about a layout. Like InnerBrLookup, it is built on first use, by getLayoutId.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(17);

    static {
      sKeys.put("layout/activity_new_search_contact_layout_0", com.valsalio.didi.R.layout.activity_new_search_contact_layout);
      sKeys.put("layout/activity_search_buy_number_layout_0", com.valsalio.didi.R.layout.activity_search_buy_number_layout);
      sKeys.put("layout/dialog_bottom_list_layout_0", com.valsalio.didi.R.layout.dialog_bottom_list_layout);
      sKeys.put("layout/dialog_transfer_bottom_list_layout_0", com.valsalio.didi.R.layout.dialog_transfer_bottom_list_layout);
      sKeys.put("layout/fragment_drawer_layout_0", com.valsalio.didi.R.layout.fragment_drawer_layout);
      sKeys.put("layout/fragment_new_contact_list_layout_0", com.valsalio.didi.R.layout.fragment_new_contact_list_layout);
      sKeys.put("layout/fragment_opinion_0", com.valsalio.didi.R.layout.fragment_opinion);
      sKeys.put("layout/item_audio_chat_layout_0", com.valsalio.didi.R.layout.item_audio_chat_layout);
      sKeys.put("layout/item_single_audio_layout_0", com.valsalio.didi.R.layout.item_single_audio_layout);
      sKeys.put("layout/trtccalling_audiocall_activity_call_main_0", com.valsalio.didi.R.layout.trtccalling_audiocall_activity_call_main);
      sKeys.put("layout/widget_bottom_list_layout_0", com.valsalio.didi.R.layout.widget_bottom_list_layout);
      sKeys.put("layout/widget_contact_top_layout_0", com.valsalio.didi.R.layout.widget_contact_top_layout);
      sKeys.put("layout/widget_contact_top_layout_new_0", com.valsalio.didi.R.layout.widget_contact_top_layout_new);
      sKeys.put("layout/widget_conversation_add_layout_0", com.valsalio.didi.R.layout.widget_conversation_add_layout);
      sKeys.put("layout/widget_drawer_layout_0", com.valsalio.didi.R.layout.widget_drawer_layout);
      sKeys.put("layout/widget_opinion_top_layout_0", com.valsalio.didi.R.layout.widget_opinion_top_layout);
      sKeys.put("layout/widget_tab_bar_layout_0", com.valsalio.didi.R.layout.widget_tab_bar_layout);
    }
  }
}
