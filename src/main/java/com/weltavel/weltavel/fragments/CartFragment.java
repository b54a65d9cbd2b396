/*
 * Shows the shopping cart with live subtotal, surcharge, tip and total, and turns it into a
 * concession order. Cart, venue, user, chosen card and seat all come from static fields on Bypass,
 * and several widgets are also kept in static fields here. The tip field's watcher recomputes the
 * price rows on every edit. onResume sets which rows show from the login token and venue settings.
 * The order button builds a JSON payload from the cart and seat data and hands it to
 * runPlaceConcessionOrders, whose listener picks the ad or receipt screen from the result.
 */
package com.weltavel.weltavel.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.weltavel.weltavel.AdActivity;
import com.weltavel.weltavel.Bypass;
import com.weltavel.weltavel.LoginActivity;
import com.weltavel.weltavel.PaymentActivity;
import com.weltavel.weltavel.R;
import com.weltavel.weltavel.ReceiptActivity;
import com.weltavel.weltavel.SignupActivity;
import com.weltavel.weltavel.helpers.CartsArrayAdapter;
import com.weltavel.weltavel.models.Cards;
import com.weltavel.weltavel.models.Concessions;
import com.weltavel.weltavel.models.Items;
import com.weltavel.weltavel.models.Receipts;

import org.json.JSONStringer;

public class CartFragment extends SherlockFragment {
	/**
	 * Non-null while an order request is pending; the result listener sets it back to null on
	 * completion or cancel, so a second tap cannot create a duplicate.
	 */
	private Concessions.PlaceConcessionOrders mPlaceConcessionOrders;
	private ImageButton mButtonLogin;
	private ImageButton mButtonSignup;
	private ImageButton mButtonOrder;
	private ImageButton mButtonAddCard;
	/**
	 * Static, so every instance shares these widgets and each onCreateView overwrites them with
	 * the newest view's.
	 */
	public static LinearLayout mSurchargeMeta;
	public static LinearLayout mSubtotalMeta;
	private LinearLayout mTipMeta;
	private LinearLayout mCreditMeta;
	private LinearLayout mCardMeta;
	private LinearLayout mLoggedIn;
	private LinearLayout mLoggedOut;	
	public static TextView mSubtotal;	
	public static TextView mTotal;	
	private TextView mSurchargeHeader;	
	public static TextView mSurcharge;	
	private TextView mSubtotalHeader;		
	private TextView mCreditHeader;
	private TextView mCredit;
	private TextView mTotalHeader;	
	private TextView mCard;
	public static EditText mTip;
	private TextView mTipHeader;	
	private ListView mListView;
	/**
	 * Static and shared by all instances; onCreate replaces it with a fresh adapter, and the
	 * static accessors below read or swap it.
	 */
	private static CartsArrayAdapter mCartsArrayAdapter;
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		// The adapter is built over the cart's item list, so the list view shows whatever that
		// list holds.
		mCartsArrayAdapter = new CartsArrayAdapter(getActivity(), Bypass.cart.getItems());
	}	
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		// With no parent container the fragment has nowhere to show a view, so it builds none.
		if (container == null)
			return null;
		final View view = inflater.inflate(R.layout.bl_cart_fragment, container, false);
		mTipHeader = (TextView)view.findViewById(R.id.bl_tip_header);
		mTip = (EditText)view.findViewById(R.id.bl_tip);
		mTip.addTextChangedListener(new TextWatcher() {
		    public void afterTextChanged(final Editable s) { }
		    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) { }
		    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
		    	// The setText below would fire onTextChanged again and recurse, so the watcher
		    	// detaches itself here and reattaches at the end.
		    	mTip.removeTextChangedListener(this);
		    	// an emptied field counts as no tip
		    	final String tipDigits = s.toString().replaceAll("[.]", "").length() > 0 ? s.toString().replaceAll("[.]", "") : "0";
	    		// Digits are treated as cents: field "0.01" plus a typed 5 is "0.015", stripped to
	    		// "0015", so 15 / 100 shows "0.15".
	    		mTip.setText(String.valueOf((String.format("%.2f", Double.parseDouble(tipDigits) / 100))));
	    		mTip.setSelection(String.valueOf((String.format("%.2f", Double.parseDouble(tipDigits) / 100))).length());
		    	mSubtotal.setText(String.format("$%.2f", Bypass.cart.getTotal()));
		    	// Base total is cart total plus tip, read back from the reformatted field; the
		    	// branches below may replace it.
		    	mTotal.setText(String.format("$%.2f", Bypass.cart.getTotal() + (Double.parseDouble(mTip.getText().toString().replaceAll("[.]", "")) / 100)));
				// An in-seat surcharge above zero takes precedence; the plain order surcharge is
				// used only when it is zero or less.
				if (Bypass.venue.getInseatOrderSurcharge() > 0.0) {
					// Percentage case: cart 20.00 at surcharge 10 gives 20 + 0.10 * 20 = 22.00,
					// and a tip of 1.50 makes 23.50.
					if (Bypass.venue.isInseatSurchargePercentage())
						mTotal.setText(String.format("$%.2f", (Bypass.cart.getTotal() + (Bypass.venue.getInseatOrderSurcharge()/100)*Bypass.cart.getTotal()) 
								+ ((Double.parseDouble(mTip.getText().toString().replaceAll("[.]", "")) / 100))));
					else
						mTotal.setText(String.format("$%.2f", (Bypass.cart.getTotal() + Bypass.venue.getInseatOrderSurcharge()) 
								+ ((Double.parseDouble(mTip.getText().toString().replaceAll("[.]", "")) / 100))));
		    		mSurchargeMeta.setVisibility(View.VISIBLE);
		    		mSubtotalMeta.setVisibility(View.VISIBLE);
				} else if (Bypass.venue.getOrderSurcharge() > 0.0) {
			    	// Flat case: cart 20.00, surcharge 2.00 and tip 1.50 give 23.50.
			    	mTotal.setText(String.format("$%.2f", (Bypass.cart.getTotal() + Bypass.venue.getOrderSurcharge()) 
			    			+ ((Double.parseDouble(mTip.getText().toString().replaceAll("[.]", "")) / 100))));
		    		mSurchargeMeta.setVisibility(View.VISIBLE);
		    		mSubtotalMeta.setVisibility(View.VISIBLE);
				} else {
			   		// With no surcharge, the surcharge and subtotal rows show only when a tip
			   		// above zero makes them differ from the total.
			   		if ((Double.parseDouble(tipDigits) / 100) > 0) {
			    		mSurchargeMeta.setVisibility(View.VISIBLE);
			    		mSubtotalMeta.setVisibility(View.VISIBLE);
			   		} else {
			    		mSurchargeMeta.setVisibility(View.GONE);
			    		mSubtotalMeta.setVisibility(View.GONE);
			   		}
			   	}
		    	mTip.addTextChangedListener(this);
		    }
	    });	    
		mListView = (ListView)view.findViewById(R.id.bl_items);
		mListView.setAdapter(mCartsArrayAdapter);		
		// The tip watcher reads these fields, which are assigned after it is registered; it only
		// runs on later edits, such as the setText calls in onResume.
		mSurchargeMeta = (LinearLayout)view.findViewById(R.id.bl_surcharge_meta);
		mSubtotalMeta = (LinearLayout)view.findViewById(R.id.bl_subtotal_meta);
		mTipMeta = (LinearLayout)view.findViewById(R.id.bl_tip_meta);
		mCreditMeta = (LinearLayout)view.findViewById(R.id.bl_credit_meta);
		mCardMeta = (LinearLayout)view.findViewById(R.id.bl_card_meta);
		mLoggedIn = (LinearLayout)view.findViewById(R.id.bl_logged_in);
		mLoggedOut = (LinearLayout)view.findViewById(R.id.bl_logged_out);
		mSurchargeHeader = (TextView)view.findViewById(R.id.bl_surcharge_header);
		mSurcharge = (TextView)view.findViewById(R.id.bl_surcharge);
		mSubtotalHeader = (TextView)view.findViewById(R.id.bl_subtotal_header);
		mSubtotal = (TextView)view.findViewById(R.id.bl_subtotal);
		mCreditHeader = (TextView)view.findViewById(R.id.bl_credit_header);
		mCredit = (TextView)view.findViewById(R.id.bl_credit);
		mTotalHeader = (TextView)view.findViewById(R.id.bl_total_header);
		mTotal = (TextView)view.findViewById(R.id.bl_total);
		mCard = (TextView)view.findViewById(R.id.bl_card);
		mCard.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View view) {
				new AlertDialog.Builder(getActivity())
			       .setTitle(R.string.bl_choose)
			    .setItems(Bypass.toArray(Bypass.user.getCards()), new DialogInterface.OnClickListener() {
			         public void onClick(final DialogInterface dialog, final int which) {
			        	 final Cards cards = Bypass.user.getCards().get(which);
			        	 Bypass.card = cards;
			        	 mCard.setText(cards.toString());
			         }
			    }).create().show();
			}
		});		
		mButtonLogin = (ImageButton)view.findViewById(R.id.bl_login);
		mButtonLogin.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View view) {
				// The request codes go through the host activity, so its onActivityResult receives
				// the results, not this fragment.
				getActivity().startActivityForResult(new Intent(getActivity(), LoginActivity.class), 14550);
			}
		});		
		mButtonSignup = (ImageButton)view.findViewById(R.id.bl_signup);
		mButtonSignup.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View view) {
				getActivity().startActivityForResult(new Intent(getActivity(), SignupActivity.class), 14551);
			}
		});	
		mButtonOrder = (ImageButton)view.findViewById(R.id.bl_place_order);
		mButtonOrder.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View view) {
				// An empty cart and a missing card both end in the else branch with the same
				// message.
				if (!Bypass.cart.isEmpty() && Bypass.card != null) {
					if (Bypass.concession != null && !Bypass.concession.getStatus().equalsIgnoreCase("closed")) {
						String payload = null;
						try {
							// The tip goes in as the field's text, such as "1.50", or as the
							// number 0 when the field is empty.
							final JSONStringer json = new JSONStringer()
								.object()
									.key("device").value("android")
									.key("tip").value(mTip.getText().toString().length() > 0 ? mTip.getText().toString() : 0)
									.key("stored_value_code").value("")
									.key("items").array();
								// One object per distinct item: only the first side is sent, count
								// comes from the cart's quantity for that item, and deal_id may be
								// null.
								for (Items items : Bypass.cart.getItems()) {
									json.object()
										.key("id").value(items.getId())
										.key("deal_id").value((items.getDealId() != null ? items.getDealId() : null))
										.key("side_id").value((items.getSides().size() > 0 ? items.getSides().get(0).getId() : null))
										.key("count").value(Bypass.cart.getQuantity(items));
									// topping_ids is always written, as an empty array when the
									// item has no toppings.
									json.key("topping_ids").array();
										if (items.getToppings() != null)
											for (Items.Toppings toppings : items.getToppings())
												json.value(toppings.getId());
									json.endArray()
									.endObject();
								}
								// Section, row and seat come from Bypass; a null section or row
								// throws here.
								json.endArray()
									.key("credit_card_id").value(Bypass.card.getId())
									.key("section_id").value(Bypass.section.getId())
									.key("row_id").value(Bypass.row.getId())
									.key("seat").value(Bypass.seat)
									.key("inseat").value(Bypass.isInseat)
								.endObject();
							payload = json.toString();
						} catch (Exception e) {
							// Any exception while building, including a null pointer from the seat
							// data, leaves payload null, which shows "Oops..." below.
							e.printStackTrace();
						} 
						if (payload != null)
							runPlaceConcessionOrders(Bypass.concession.getId(), getActivity().getSharedPreferences("WeltaVel", Context.MODE_PRIVATE).getString("token", null), payload);
						else
							Toast.makeText(getActivity(), "Oops...", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getActivity(), "Sorry, this concession stand is currently closed...", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getActivity(), "Your cart is empty...", Toast.LENGTH_SHORT).show();
				}
			}
		});		
		mButtonAddCard = (ImageButton)view.findViewById(R.id.bl_add_card);
		mButtonAddCard.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View view) {
				getActivity().startActivityForResult(new Intent(getActivity(), PaymentActivity.class), 14552);
			}
		});		
		return view;
	}
	@Override
	public void onResume() {
		// The credit row shows only when the user has credit above zero at this venue.
		if (Bypass.user.getAvailableCreditForVenue(Bypass.venue.getId()) > 0.0) {
			mCredit.setText(String.format("$%.2f", Bypass.user.getAvailableCreditForVenue(Bypass.venue.getId())));		
			mCreditMeta.setVisibility(View.VISIBLE);
		} else
			mCreditMeta.setVisibility(View.GONE);
		// Resetting the tip to "0.00" fires the tip watcher, which recomputes the totals without a
		// tip.
		mTipMeta.setVisibility((Bypass.venue.acceptTipsForInseat() ? View.VISIBLE : View.GONE)); 
		// A tip the cart does not show is not charged.
		if (!Bypass.venue.acceptTipsForInseat()) mTip.setText("0.00");
		// The card row shows only when the user has at least one stored card.
		mCardMeta.setVisibility(((Bypass.user != null && Bypass.user.getCards() != null && Bypass.user.getCards().size() > 0) ? View.VISIBLE : View.GONE)); 
		// The card that will be charged; the placeholder shows only while none is chosen.
		mCard.setText(String.valueOf(Bypass.card != null ? Bypass.card : "John Doe xxxx1111"));	
		// The two sections are exclusive: a stored token shows the logged-in one, no token shows
		// the logged-out one.
		mLoggedIn.setVisibility((getActivity().getSharedPreferences("WeltaVel", Context.MODE_PRIVATE).getString("token", null) != null ? View.VISIBLE : View.GONE)); 
		mLoggedOut.setVisibility((getActivity().getSharedPreferences("WeltaVel", Context.MODE_PRIVATE).getString("token", null) == null ? View.VISIBLE : View.GONE)); 
    	Bypass.applyTableCustomizations(mTipHeader, mTip);	    		
		Bypass.applyTableCustomizations(mSurchargeHeader, mSurcharge);	    		
		Bypass.applyTableCustomizations(mSubtotalHeader, mSubtotal);	    		
		Bypass.applyTableCustomizations(mCreditHeader, mCredit);	    		
		Bypass.applyTableCustomizations(mTotalHeader, mTotal);	    		
		super.onResume();
	}
    public static CartsArrayAdapter getArrayAdapter() {
        return (mCartsArrayAdapter); 
    }
    public static void setArrayAdapter(final CartsArrayAdapter cartsArrayAdapter) {
    	mCartsArrayAdapter = cartsArrayAdapter;
    }
	private void runPlaceConcessionOrders(final String concessionId, final String token, final String payload) {
		// The guard keeps at most one order object at a time; both listener callbacks clear it so
		// the next order can proceed.
		if (mPlaceConcessionOrders == null) {
			mPlaceConcessionOrders = new Concessions.PlaceConcessionOrders(getActivity(), concessionId, token, payload, new Concessions.PlaceConcessionOrders.OnResultListener() {
				public void onPreExecute() { }
				@Override
				public void onPostExecute(final Receipts receipt) {			
					if (receipt != null) {
						// An order counts as placed only with no errors and a receipt id;
						// otherwise the errors are shown as a toast.
						if (receipt.getErrors() == null && receipt.getId() != null) {
							Bypass.receipt = receipt;
							// The order took its tip; the next one starts without.
							mTip.setText("0.00");
							// A non-empty ad URL sends the user to the ad screen; otherwise
							// straight to the receipt screen.
							if (receipt.getAdUrl() != null && receipt.getAdUrl().length() > 0)
								getActivity().startActivityForResult(new Intent(getActivity(), AdActivity.class), 14554);
							else
								getActivity().startActivityForResult(new Intent(getActivity(), ReceiptActivity.class), 14553);
						} else {
							Toast.makeText(getActivity(), receipt.getErrors(), Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(getActivity(), "Oops...", Toast.LENGTH_SHORT).show();
					}
					mPlaceConcessionOrders = null;
				}
				@Override
				public void onCancelled() {
					mPlaceConcessionOrders = null;
				}
			});
		}
	}
}
