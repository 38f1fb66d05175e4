/*
 * Maps layout resource ids and root-view tags to the binding classes of 25 layouts, so a caller
 * holding an inflated view can get the matching ViewDataBinding. getDataBinder first turns the
 * resource id into a small local number through INTERNAL_LAYOUT_ID_LOOKUP. It then checks that the
 * root view carries the expected "layout/<name>_0" tag, and only after that constructs the
 * binding. getLayoutId goes the other way, from such a tag back to the resource id through
 * InnerLayoutIdLookup, and convertBrIdToString names binding variable ids from InnerBrLookup. All
 * three tables are static and filled once in static initializers, so instances hold no state of
 * their own.
 */
package gg.cyvavio.app;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import gg.cyvavio.app.databinding.ActivityDrawingBindingImpl;
import gg.cyvavio.app.databinding.ActivityMatchBindingImpl;
import gg.cyvavio.app.databinding.ActivityTournamentDetailsBindingImpl;
import gg.cyvavio.app.databinding.ActivityTournamentListBindingImpl;
import gg.cyvavio.app.databinding.AdminCueBindingImpl;
import gg.cyvavio.app.databinding.ChatLayoutBindingImpl;
import gg.cyvavio.app.databinding.ChatListItemBindingImpl;
import gg.cyvavio.app.databinding.ChatListMergedItemBindingImpl;
import gg.cyvavio.app.databinding.ChatMultipleBindingImpl;
import gg.cyvavio.app.databinding.ChatsListFragmentBindingImpl;
import gg.cyvavio.app.databinding.EditGameDialogBindingImpl;
import gg.cyvavio.app.databinding.EditLayoutDialogBindingImpl;
import gg.cyvavio.app.databinding.ExchangeFragmentBindingImpl;
import gg.cyvavio.app.databinding.ExchangeItemBindingImpl;
import gg.cyvavio.app.databinding.HomeFragmentLayoutBindingImpl;
import gg.cyvavio.app.databinding.ItemAddImageBindingImpl;
import gg.cyvavio.app.databinding.ItemImageBindingImpl;
import gg.cyvavio.app.databinding.MatchFragmentBindingImpl;
import gg.cyvavio.app.databinding.MatchTftFragmentBindingImpl;
import gg.cyvavio.app.databinding.MyGamesFragmentBindingImpl;
import gg.cyvavio.app.databinding.MyGamesProfilesFragmentBindingImpl;
import gg.cyvavio.app.databinding.MyWalletFragmentBindingImpl;
import gg.cyvavio.app.databinding.PrizeTransactionItemBindingImpl;
import gg.cyvavio.app.databinding.SheetChatBindingImpl;
import gg.cyvavio.app.databinding.UnknownTransactionItemBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local numbers for each layout, used as the switch labels in getDataBinder; they run from 1 to
   * 25 with no gaps or repeats. None may be 0, because 0 is what the lookup returns for an
   * unregistered layout, and getDataBinder treats that as not handled.
   */
  private static final int LAYOUT_ACTIVITYDRAWING = 1;

  private static final int LAYOUT_ACTIVITYMATCH = 2;

  private static final int LAYOUT_ACTIVITYTOURNAMENTDETAILS = 3;

  private static final int LAYOUT_ACTIVITYTOURNAMENTLIST = 4;

  private static final int LAYOUT_ADMINCUE = 5;

  private static final int LAYOUT_CHATLAYOUT = 6;

  private static final int LAYOUT_CHATLISTITEM = 7;

  private static final int LAYOUT_CHATLISTMERGEDITEM = 8;

  private static final int LAYOUT_CHATMULTIPLE = 9;

  private static final int LAYOUT_CHATSLISTFRAGMENT = 10;

  private static final int LAYOUT_EDITGAMEDIALOG = 11;

  private static final int LAYOUT_EDITLAYOUTDIALOG = 12;

  private static final int LAYOUT_EXCHANGEFRAGMENT = 13;

  private static final int LAYOUT_EXCHANGEITEM = 14;

  private static final int LAYOUT_HOMEFRAGMENTLAYOUT = 15;

  private static final int LAYOUT_ITEMADDIMAGE = 16;

  private static final int LAYOUT_ITEMIMAGE = 17;

  private static final int LAYOUT_MATCHFRAGMENT = 18;

  private static final int LAYOUT_MATCHTFTFRAGMENT = 19;

  private static final int LAYOUT_MYGAMESFRAGMENT = 20;

  private static final int LAYOUT_MYGAMESPROFILESFRAGMENT = 21;

  private static final int LAYOUT_MYWALLETFRAGMENT = 22;

  private static final int LAYOUT_PRIZETRANSACTIONITEM = 23;

  private static final int LAYOUT_SHEETCHAT = 24;

  private static final int LAYOUT_UNKNOWNTRANSACTIONITEM = 25;

  /**
   * Maps resource id to local number, sized for the 25 registered layouts. Looking up a key that
   * was never put here yields 0 rather than throwing.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(25);

  static {
    // Each layout needs four matching pieces: a line here, a constant above, a case in
    // getDataBinder and a tag entry in InnerLayoutIdLookup. If this line is left out,
    // getDataBinder returns null for that layout even though the other three exist.
    INTERNAL_LAYOUT_ID_LOOKUP.put(gg.cyvavio.app.R.layout.activity_drawing, LAYOUT_ACTIVITYDRAWING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(gg.cyvavio.app.R.layout.activity_match, LAYOUT_ACTIVITYMATCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(gg.cyvavio.app.R.layout.activity_tournament_details, LAYOUT_ACTIVITYTOURNAMENTDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(gg.cyvavio.app.R.layout.activity_tournament_list, LAYOUT_ACTIVITYTOURNAMENTLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(gg.cyvavio.app.R.layout.admin_cue, LAYOUT_ADMINCUE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(gg.cyvavio.app.R.layout.chat_layout, LAYOUT_CHATLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(gg.cyvavio.app.R.layout.chat_list_item, LAYOUT_CHATLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(gg.cyvavio.app.R.layout.chat_list_merged_item, LAYOUT_CHATLISTMERGEDITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(gg.cyvavio.app.R.layout.chat_multiple, LAYOUT_CHATMULTIPLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(gg.cyvavio.app.R.layout.chats_list_fragment, LAYOUT_CHATSLISTFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(gg.cyvavio.app.R.layout.edit_game_dialog, LAYOUT_EDITGAMEDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(gg.cyvavio.app.R.layout.edit_layout_dialog, LAYOUT_EDITLAYOUTDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(gg.cyvavio.app.R.layout.exchange_fragment, LAYOUT_EXCHANGEFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(gg.cyvavio.app.R.layout.exchange_item, LAYOUT_EXCHANGEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(gg.cyvavio.app.R.layout.home_fragment_layout, LAYOUT_HOMEFRAGMENTLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(gg.cyvavio.app.R.layout.item_add_image, LAYOUT_ITEMADDIMAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(gg.cyvavio.app.R.layout.item_image, LAYOUT_ITEMIMAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(gg.cyvavio.app.R.layout.match_fragment, LAYOUT_MATCHFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(gg.cyvavio.app.R.layout.match_tft_fragment, LAYOUT_MATCHTFTFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(gg.cyvavio.app.R.layout.my_games_fragment, LAYOUT_MYGAMESFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(gg.cyvavio.app.R.layout.my_games_profiles_fragment, LAYOUT_MYGAMESPROFILESFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(gg.cyvavio.app.R.layout.my_wallet_fragment, LAYOUT_MYWALLETFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(gg.cyvavio.app.R.layout.prize_transaction_item, LAYOUT_PRIZETRANSACTIONITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(gg.cyvavio.app.R.layout.sheet_chat, LAYOUT_SHEETCHAT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(gg.cyvavio.app.R.layout.unknown_transaction_item, LAYOUT_UNKNOWNTRANSACTIONITEM);
  }

  /**
   * Builds the binding for one root view. An unregistered layout id returns null. A registered id
   * with a null tag throws RuntimeException, and one with any tag other than the one its case
   * expects throws IllegalArgumentException naming the layout and the tag received. For example,
   * R.layout.chat_layout maps to 6, and a root tagged "layout/chat_layout_0" yields a
   * ChatLayoutBindingImpl. The same view tagged "layout/sheet_chat_0" fails, even though that tag
   * is valid for another layout.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Greater than zero only for the 25 layouts registered above, since the local numbers start at
    // 1.
    if(localizedLayoutId > 0) {
      // The tag is read only after the id is known to be registered, so views of unregistered
      // layouts never need a tag.
      final Object tag = view.getTag();
      if(tag == null) {
        // A missing tag raises a plain RuntimeException, a different type from the
        // IllegalArgumentException thrown for a wrong tag, so the two failures can be told apart.
        throw new RuntimeException("view must have a tag");
      }
      // Every case either returns a new binding or throws, so control can leave the switch only
      // for a local number with no case, and the 1 to 25 range rules that out.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYDRAWING: {
          // String.equals returns false for any argument that is not an equal String, so a tag of
          // another type, such as an Integer, falls through to the throw below.
          if ("layout/activity_drawing_0".equals(tag)) {
            return new ActivityDrawingBindingImpl(component, view);
          }
          // The received tag is joined into the message through string concatenation, so a tag
          // that is not a String shows up as its toString value.
          throw new IllegalArgumentException("The tag for activity_drawing is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMATCH: {
          if ("layout/activity_match_0".equals(tag)) {
            return new ActivityMatchBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_match is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYTOURNAMENTDETAILS: {
          if ("layout/activity_tournament_details_0".equals(tag)) {
            return new ActivityTournamentDetailsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_tournament_details is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYTOURNAMENTLIST: {
          if ("layout/activity_tournament_list_0".equals(tag)) {
            return new ActivityTournamentListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_tournament_list is invalid. Received: " + tag);
        }
        case  LAYOUT_ADMINCUE: {
          if ("layout/admin_cue_0".equals(tag)) {
            return new AdminCueBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for admin_cue is invalid. Received: " + tag);
        }
        case  LAYOUT_CHATLAYOUT: {
          if ("layout/chat_layout_0".equals(tag)) {
            return new ChatLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for chat_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_CHATLISTITEM: {
          if ("layout/chat_list_item_0".equals(tag)) {
            return new ChatListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for chat_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_CHATLISTMERGEDITEM: {
          if ("layout/chat_list_merged_item_0".equals(tag)) {
            return new ChatListMergedItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for chat_list_merged_item is invalid. Received: " + tag);
        }
        case  LAYOUT_CHATMULTIPLE: {
          if ("layout/chat_multiple_0".equals(tag)) {
            return new ChatMultipleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for chat_multiple is invalid. Received: " + tag);
        }
        case  LAYOUT_CHATSLISTFRAGMENT: {
          if ("layout/chats_list_fragment_0".equals(tag)) {
            return new ChatsListFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for chats_list_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_EDITGAMEDIALOG: {
          if ("layout/edit_game_dialog_0".equals(tag)) {
            return new EditGameDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for edit_game_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_EDITLAYOUTDIALOG: {
          if ("layout/edit_layout_dialog_0".equals(tag)) {
            return new EditLayoutDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for edit_layout_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_EXCHANGEFRAGMENT: {
          if ("layout/exchange_fragment_0".equals(tag)) {
            return new ExchangeFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for exchange_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_EXCHANGEITEM: {
          if ("layout/exchange_item_0".equals(tag)) {
            return new ExchangeItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for exchange_item is invalid. Received: " + tag);
        }
        case  LAYOUT_HOMEFRAGMENTLAYOUT: {
          if ("layout/home_fragment_layout_0".equals(tag)) {
            return new HomeFragmentLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for home_fragment_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMADDIMAGE: {
          if ("layout/item_add_image_0".equals(tag)) {
            return new ItemAddImageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_add_image is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMIMAGE: {
          if ("layout/item_image_0".equals(tag)) {
            return new ItemImageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_image is invalid. Received: " + tag);
        }
        case  LAYOUT_MATCHFRAGMENT: {
          if ("layout/match_fragment_0".equals(tag)) {
            return new MatchFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for match_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_MATCHTFTFRAGMENT: {
          if ("layout/match_tft_fragment_0".equals(tag)) {
            return new MatchTftFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for match_tft_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_MYGAMESFRAGMENT: {
          if ("layout/my_games_fragment_0".equals(tag)) {
            return new MyGamesFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for my_games_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_MYGAMESPROFILESFRAGMENT: {
          if ("layout/my_games_profiles_fragment_0".equals(tag)) {
            return new MyGamesProfilesFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for my_games_profiles_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_MYWALLETFRAGMENT: {
          if ("layout/my_wallet_fragment_0".equals(tag)) {
            return new MyWalletFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for my_wallet_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_PRIZETRANSACTIONITEM: {
          if ("layout/prize_transaction_item_0".equals(tag)) {
            return new PrizeTransactionItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for prize_transaction_item is invalid. Received: " + tag);
        }
        case  LAYOUT_SHEETCHAT: {
          if ("layout/sheet_chat_0".equals(tag)) {
            return new SheetChatBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for sheet_chat is invalid. Received: " + tag);
        }
        case  LAYOUT_UNKNOWNTRANSACTIONITEM: {
          if ("layout/unknown_transaction_item_0".equals(tag)) {
            return new UnknownTransactionItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for unknown_transaction_item is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the layout id is not in INTERNAL_LAYOUT_ID_LOOKUP.
    return null;
  }

  /**
   * Variant for a layout whose content spans several root views. Only the tag of the first view is
   * checked, and the rest of the array is never inspected.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup, so the read of views[0] below cannot
    // go out of bounds.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
      }
    }
    // Reached for unregistered ids, and also for registered ones whose first view carries a tag,
    // because the switch above has no cases.
    return null;
  }

  /**
   * Reverses the tag mapping: "layout/sheet_chat_0" gives R.layout.sheet_chat. A null tag, an
   * unknown tag or a differently numbered one such as "layout/sheet_chat_1" gives 0, the same
   * value the id lookup uses for not registered.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The check before unboxing makes a missing key return 0 rather than throw a
    // NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Returns the variable name for a local id from 0 to 4; for example, 3 gives "model". Any other
   * id gives null, because SparseArray.get returns null for absent keys, and that null is handed
   * straight to the caller.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 1 matches the single mapper added below. A fresh list and a fresh mapper are
    // created on every call, so callers may modify the returned list without affecting later
    // calls.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Table from variable id to name, read by convertBrIdToString. As a nested class it is
   * initialized on its first use, not together with the outer class.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(5);

    static {
      // Id 0 is "_all", and the remaining names follow in alphabetical order, so the ids stay 0 to
      // 4 with no gaps; the initial capacity of 5 matches that count.
      sKeys.put(0, "_all");
      sKeys.put(1, "clipTopPadding");
      sKeys.put(2, "message");
      sKeys.put(3, "model");
      sKeys.put(4, "view");
    }
  }

  /**
   * Tag-to-resource-id table for getLayoutId, also initialized on first use. Each key must equal
   * exactly the literal that getDataBinder compares for the same layout, or a tag accepted by one
   * method would be rejected by the other.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(25);

    static {
      // Every key ends in "_0", the only suffix getDataBinder accepts, so a tag with any other
      // suffix maps to 0 in getLayoutId.
      sKeys.put("layout/activity_drawing_0", gg.cyvavio.app.R.layout.activity_drawing);
      sKeys.put("layout/activity_match_0", gg.cyvavio.app.R.layout.activity_match);
      sKeys.put("layout/activity_tournament_details_0", gg.cyvavio.app.R.layout.activity_tournament_details);
      sKeys.put("layout/activity_tournament_list_0", gg.cyvavio.app.R.layout.activity_tournament_list);
      sKeys.put("layout/admin_cue_0", gg.cyvavio.app.R.layout.admin_cue);
      sKeys.put("layout/chat_layout_0", gg.cyvavio.app.R.layout.chat_layout);
      sKeys.put("layout/chat_list_item_0", gg.cyvavio.app.R.layout.chat_list_item);
      sKeys.put("layout/chat_list_merged_item_0", gg.cyvavio.app.R.layout.chat_list_merged_item);
      sKeys.put("layout/chat_multiple_0", gg.cyvavio.app.R.layout.chat_multiple);
      sKeys.put("layout/chats_list_fragment_0", gg.cyvavio.app.R.layout.chats_list_fragment);
      sKeys.put("layout/edit_game_dialog_0", gg.cyvavio.app.R.layout.edit_game_dialog);
      sKeys.put("layout/edit_layout_dialog_0", gg.cyvavio.app.R.layout.edit_layout_dialog);
      sKeys.put("layout/exchange_fragment_0", gg.cyvavio.app.R.layout.exchange_fragment);
      sKeys.put("layout/exchange_item_0", gg.cyvavio.app.R.layout.exchange_item);
      sKeys.put("layout/home_fragment_layout_0", gg.cyvavio.app.R.layout.home_fragment_layout);
      sKeys.put("layout/item_add_image_0", gg.cyvavio.app.R.layout.item_add_image);
      sKeys.put("layout/item_image_0", gg.cyvavio.app.R.layout.item_image);
      sKeys.put("layout/match_fragment_0", gg.cyvavio.app.R.layout.match_fragment);
      sKeys.put("layout/match_tft_fragment_0", gg.cyvavio.app.R.layout.match_tft_fragment);
      sKeys.put("layout/my_games_fragment_0", gg.cyvavio.app.R.layout.my_games_fragment);
      sKeys.put("layout/my_games_profiles_fragment_0", gg.cyvavio.app.R.layout.my_games_profiles_fragment);
      sKeys.put("layout/my_wallet_fragment_0", gg.cyvavio.app.R.layout.my_wallet_fragment);
      sKeys.put("layout/prize_transaction_item_0", gg.cyvavio.app.R.layout.prize_transaction_item);
      sKeys.put("layout/sheet_chat_0", gg.cyvavio.app.R.layout.sheet_chat);
      sKeys.put("layout/unknown_transaction_item_0", gg.cyvavio.app.R.layout.unknown_transaction_item);
    }
  }
}
