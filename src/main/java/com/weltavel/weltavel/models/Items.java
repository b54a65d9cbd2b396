/*
 * Holds one menu item's data with its chosen sides and toppings, and LineItems wraps an item with
 * a count, a unit price and refund, cancel and hold flags. Toppings, Sides and LineItems are
 * non-static inner classes, so each instance is tied to an enclosing Items. Only the price, deal
 * ID, sides and toppings can be changed after construction, and clone lets a caller change those
 * on a copy.
 */
package com.weltavel.weltavel.models;

import java.util.List;

public class Items implements Cloneable {
	private String id;
	private String name;
	private String menu_name;
	private double price;
	private double base_price;
	private String description;
	private String image_url;
	private String deal_id;
	private boolean alcohol;
	private int position;
	private int weight;
	private List<Sides> sides;
	private List<Toppings> toppings;

	@Override
	public Items clone() {
	    Items items = null;
		try {
	        items = (Items) super.clone();
	    } catch (CloneNotSupportedException e) {
	        e.printStackTrace();
	    }
		return items;
	}
	public boolean isAlcohol() {
		return alcohol;
	}
	public int getWeight() {
		return weight;
	}
	public int getPosition() {
		return position;
	}
	public double getPrice() {
		return price;
	}
	public double getBasePrice() {
		return base_price;
	}
	/**
	 * Adds every topping's price to the item price. Toppings must be non-null, and an empty list
	 * gives the plain price. Example: a price of 5.00 with toppings of 0.50 and 1.25 gives 6.75.
	 */
	public double getPriceIncludingToppings() {
		double tally = 0;
		for (Toppings topping : toppings) {
			tally += topping.getPrice();
		}
		return price + tally;
	}
	public String getId() {
		return id;
	}
	public String getDealId() {
		return deal_id;
	}
	public String getName() {
		return name;
	}
	public String getMenuName() {
		return menu_name;
	}
	public String getDescription() {
		return description;
	}
	public String getImageUrl() {
		return image_url;
	}
	public List<Sides> getSides() {
		return sides;
	}
    public void setPrice(double price) {
        this.price = price;
    }
    public void setDealId(String id) {
        this.deal_id = id;
    }

    public List<Toppings> getToppings() {
        return toppings;
    }

    public void setSides(List<Sides> sides) {
        this.sides = sides;
    }

    public void setToppings(List<Toppings> toppings) {
        this.toppings = toppings;
    }

    public String toString() {
		return this.menu_name;
	}
	public class Toppings {
		private String id;
		private String name;
		private double price;
		public double getPrice() {
			return price;
		}
		public String getId() {
			return id;
		}
		public String getName() {
			return name;
		}
		public String toString() {
			return String.format("%s - $%.2f", name, price);
		}
	}
	public class Sides {
		private String id;
		private String name;
		public String getId() {
			return id;
		}
		public String getName() {
			return name;
		}
		public String toString() {
			return name;
		}
	}
	
	public class LineItems {
		private String id;
		private boolean refunded;
		private boolean cancelled;
		private boolean hold;
		private int count;
		private double unit_price;
		private Items item;
		public boolean isRefunded() {
			return refunded;
		}
		public boolean isCancelled() {
			return cancelled;
		}
		public boolean onHold() {
			return hold;
		}
		public int getCount() {
			return count;
		}
		public double getUnitPrice() {
			return unit_price;
		}
		public String getId() {
			return id;
		}
		public Items getItem() {
			return item;
		}
	}
}
