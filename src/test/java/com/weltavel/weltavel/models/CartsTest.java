/*
 * Builds menu items and deals from JSON with Gson, puts them in a Carts and checks the prices,
 * line counts and tallies it reports after each add, remove and clear.
 */
package com.weltavel.weltavel.models;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;

import org.junit.Test;

/** The cart's lines, counts and totals as toppings, sides, deals and alcohol come and go. */
public class CartsTest {

    /**
     * Gson parses leniently here, so the fixtures can use single quotes and unquoted keys; any
     * field left out of the JSON keeps its Java default.
     */
    private static <T> T json(String json, Class<T> type) {
        return new Gson().fromJson(json, type);
    }

    @Test
    public void totalsFollowToppingsSidesDealsAndAlcohol() {
        Items cheeseDog = json("{id:'1',price:5.0,sides:[],toppings:[{id:'1',price:0.5},{id:'2',price:0.75}]}", Items.class);
        Items plainDog = json("{id:'1',price:5.0,sides:[],toppings:[]}", Items.class);
        Items burgerAndFries = json("{id:'2',price:9.0,sides:[{id:'1',name:'Fries'}],toppings:[]}", Items.class);
        Items beer = json("{id:'6',price:8.0,alcohol:true,weight:1,sides:[],toppings:[]}", Items.class);
        Carts cart = new Carts();
        cart.add(cheeseDog);
        cart.add(cheeseDog);
        cart.add(plainDog);
        cart.add(burgerAndFries);
        cart.add(beer);
        // A line costs its item plus its toppings, so each cheese dog is 5 + 0.5 + 0.75 = 6.25,
        // and the total is 12.5 + 5 + 9 + 8 = 34.5.
        assertEquals(2 * 6.25 + 5 + 9 + 8, cart.getTotal(), 1e-9);
        assertEquals(5, cart.getCount());
        // Five adds make four lines: the two identical cheese dogs share one line, and the plain
        // dog has the same id but no toppings, so it gets its own.
        assertEquals(4, cart.getItems().size());
        assertEquals(2, cart.getQuantity(cheeseDog));
        // With the flag set, the count covers every line with the same id whatever its toppings: 2
        // cheese dogs + 1 plain dog = 3.
        assertEquals(3, cart.getQuantity(plainDog, true));
        assertEquals(1, cart.getAlcoholCount());

        cart.add(json("{id:'9',price:4.0,item:{id:'3',price:6.5,sides:[],toppings:[]}}", Deals.class));
        // The deal adds its own price of 4.0, not the 6.5 of the item inside it: 34.5 + 4 = 38.5.
        assertEquals(38.5, cart.getTotal(), 1e-9);
        assertEquals(1, cart.getDealCount());

        cart.remove(beer);
        assertEquals(30.5, cart.getTotal(), 1e-9);
        assertEquals(0, cart.getAlcoholCount());

        cart.clear();
        assertEquals(0, cart.getTotal(), 1e-9);
        assertEquals(0, cart.getCount());
    }

    @Test
    public void differentToppingsStayOnTheirOwnLinesAndLeaveFromThem() {
        // Both items have id 1, and their topping ids run together without a separator both read
        // 112, yet the test expects them on separate lines.
        Items oneAndTwelve = json("{id:'1',price:5.0,sides:[],toppings:[{id:'1',price:0.5},{id:'12',price:1.0}]}", Items.class);
        Items elevenAndTwo = json("{id:'1',price:5.0,sides:[],toppings:[{id:'11',price:2.0},{id:'2',price:0.25}]}", Items.class);
        Carts cart = new Carts();
        cart.add(oneAndTwelve);
        cart.add(elevenAndTwo);
        assertEquals(2, cart.getItems().size());
        cart.remove(elevenAndTwo);
        // Only oneAndTwelve is left at 5 + 0.5 + 1.0 = 6.5, so the removal took the matching line,
        // not the first line with id 1.
        assertEquals(6.5, cart.getTotal(), 1e-9);
        assertEquals(1, cart.getQuantity(oneAndTwelve));
    }
}
