package com.weltavel.weltavel.models;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Keys are cart ids from cartId(); each list holds identical lines, so its size is that line's
 * quantity.
 */
public class Carts extends HashMap<String, List<Items>> {

	private static final long serialVersionUID = 1L;

	private double mTotal;

	private int mCount;

	private int mAlcoholCount;

	private int mDealCount;

	private OnCartsListener mListener;

	private OnCartsListener mMerchandiseListener;
	
	public interface OnCartsListener {
		
		void itemAdded(Items item);
		
		void itemRemoved(Items item);

		void showSides(Items item);

		void showToppings(Items item);

		void cleared();
	}
	

	@Override
	public void clear() {
		// Counters are reset with the map so totals never outlive the items; both listeners are
		// then told.
		super.clear();
		mTotal = 0;
		mAlcoholCount = 0;
		mCount = 0;
		mDealCount = 0;
		if (mListener != null) mListener.cleared();
		if (mMerchandiseListener != null) mMerchandiseListener.cleared();
	}
	
	
	public int getAlcoholCount() {
		
		return mAlcoholCount;
	}
	
	
	public int getCount() {
		
		return mCount;
	}
	
	
	public int getDealCount() {
		
		return mDealCount;
	}
	
	
	public double getTotal() {
		
		return mTotal;
	}


	public List<Items> getItems() {
		
		// create an array of unique items
		List<Items> items = new ArrayList<Items>();
		// Takes the first entry of each list as the representative of that line; empty lists are
		// removed in removeItem, so get(0) holds.
		for (String cartId: keySet()) {
			items.add(get(cartId).get(0));
		}
		
		return items;
	}
	
	public OnCartsListener getListener() {
		return mListener;
	}
	
	
	public void add(Deals deal) {

		addDeal(deal);
	}

	
	public void add(Items item) {

		addItem(item);
	}

	
	public void remove(Deals deal) {

		removeDeal(deal);
	}


	public void remove(Items item) {

		removeItem(item);
	}


	public void incrementDealCount() {
		mDealCount++;
	}


	public void decrementDealCount() {
		mDealCount--;
	}

	
	/**
	 * Set the listener
	 * @param l
	 */
	public void setOnCartsListener(OnCartsListener l) {

		mListener = l;
	}

	
	/**
	 * Set the merchandise listener
	 * @param l
	 */
	public void setOnCartsMerchandiseListener(OnCartsListener l) {

		mMerchandiseListener = l;
	}

	
	private void addDeal(Deals deal) {

		mDealCount++;
		Items item = deal.getItem();
		// The deal's price and id are written onto the deal's own item object before adding, so
		// that object is changed in place.
		item.setPrice(deal.getPrice());
		item.setDealId(deal.getId());
		addItem(item);
	}


	private void addItem(Items item) {
		
		List<Items> items = new ArrayList<Items>();
		// Items with the same id, toppings and sides share one list; a new combination starts its
		// own list.
		if (this.containsKey(cartId(item))) {
			items = this.get(cartId(item));
		}
		items.add(item);
		this.put(cartId(item), items);

		incrementTotal(item);

		incrementCount(item);
		
		if (mListener != null) mListener.itemAdded(item);
		if (mMerchandiseListener != null) mMerchandiseListener.itemAdded(item);
	}


	/**
	 * We need to take in an item_id and also item.toppings and item.sides to figure out how many are in the hash.	  
	 * 
	 */
	public static String cartId(Items item) {
		
		StringBuilder sb = new StringBuilder();
		sb.append(item.getId())
			.append(",");

		for (Items.Toppings topping: item.getToppings()) {
			sb.append(topping.getId()).append(",");
		}
		sb.append(";");

		for (Items.Sides side: item.getSides()) {
			sb.append(side.getId()).append(",");
		}
		
		return sb.toString();
	}
	
	
	/**
	 * Get the total quantity of an item or likeness of an item
	 * @param item
	 * @param likeness
	 * @return
	 */
	public int getQuantity(Items item, boolean likeness) {

		if (likeness) {
			
			int quantity = 0;
			for (String cartId: keySet()) {
				// With likeness, every line whose id part matches counts, ignoring toppings and
				// sides; the match ignores case.
				if (cartId.split(",")[0].equalsIgnoreCase(item.getId())) {
					quantity += get(cartId).size();
				}
			}
			return quantity;
		}
		
		return getQuantity(item);
	}
	

	public int getQuantity(Items item) {
		
		String cartId = cartId(item);
		return get(cartId) != null ? get(cartId).size() : 0;
	}


	private void decrementCount(Items item) {

		mCount--;
		if (item.isAlcohol()) mAlcoholCount -= item.getWeight();
	}

	
	/**
	 * Mirrors incrementTotal: the item price plus each topping's price; sides add nothing to the
	 * total.
	 */
	private void decrementTotal(Items item) {

		mTotal -= item.getPrice();

		for (Items.Toppings topping: item.getToppings()) {
			mTotal -= topping.getPrice();
		}
	}

	
	private void incrementCount(Items item) {

		mCount++;
		if (item.isAlcohol()) mAlcoholCount += item.getWeight();
	}

	
	private void incrementTotal(Items item) {

		mTotal += item.getPrice();

		for (Items.Toppings topping: item.getToppings()) {
			mTotal += topping.getPrice();
		}
	}

	
	private void removeDeal(Deals deal) {

		mDealCount--;
		Items item = deal.getItem();
		item.setPrice(deal.getPrice());
		item.setDealId(deal.getId());
		removeItem(item);
	}

	
	/**
	 * Remove the item from the cart if you can
	 * @param item
	 */
	private void removeItem(Items item) {

		List<Items> items = new ArrayList<Items>();
		String key = this.containsKey(cartId(item)) ? cartId(item) : null;
		for (String cartId: keySet()) {
			// Matches the item's own line when present; otherwise the first line found for this id
			// loses its last entry, whatever its toppings.
			if (key != null ? cartId.equals(key) : cartId.startsWith(item.getId() + ",")) {
				
				items = this.get(cartId);
				Items removed = items.remove(items.size()-1);
				
				// check if we have to remove this
				if (items.size() == 0) {
					// An emptied list is dropped so getItems never meets an empty list; break then
					// leaves the loop right after this map change.
					this.remove(cartId);
				}

				decrementTotal(removed);
				decrementCount(removed);
				
				if (mListener != null) mListener.itemRemoved(item);
				if (mMerchandiseListener != null) mMerchandiseListener.itemRemoved(item);
				break;
			}
		}
	}
}
