package com.weltavel.weltavel.helpers;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;

/**
 * Adds hyphens to a card number while it is typed, grouping digits by card type.
 */
public class CreditCardNumberFormattingTextWatcher implements TextWatcher {
	
	/** Private constants */
	private static final int FORMAT_AMEX    = 0;
    private static final int FORMAT_MASTERCARD  = 1;
    private static final int FORMAT_VISA    = 2;
    private static final int FORMAT_DISCOVER    = 3;
    private static final int FORMAT_DINNERS    = 4;
    private static final int FORMAT_UNKNOWN = 5;
    
    private boolean mFormatting;
    private boolean mDeletingHyphen;
    private int mHyphenStart;
    private boolean mDeletingBackward;
	
    /**
     * mFormatting blocks re-entry, because the edits made here fire the watcher again.
     */
    public synchronized void afterTextChanged(Editable text) {
    	if (!mFormatting) {
          mFormatting = true;
          // If deleting hyphens, delete the adjacent character as well.
          if (mDeletingHyphen && mHyphenStart > 0) {
            if (mDeletingBackward) {
                if (mHyphenStart - 1 < text.length()) {
                    text.delete(mHyphenStart - 1, mHyphenStart);
                }
            } else {
                if (mHyphenStart < text.length()) {
                    text.delete(mHyphenStart, mHyphenStart + 1);
                }
            }
          }
          formatNumber(text, FORMAT_UNKNOWN);
          mFormatting = false;
        }
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  	  if (!mFormatting) {
  	    int selectionStart = Selection.getSelectionStart(s);
  	    int selectionEnd = Selection.getSelectionEnd(s);
  	    // If the user is deleting the hyphen, mark the adjacent digit to be
  	    // deleted as well.
  	    if (s.length() > 1 && count == 1 && after == 0 &&
  	        s.charAt(start) == '-' && selectionStart == selectionEnd) {
  	      mDeletingHyphen = true;
  	      mHyphenStart = start;
  	      // Check if the user is deleting forward or backward.
  	      if (selectionStart == start + 1) {
  	          mDeletingBackward = true;
  	      } else {
  	          mDeletingBackward = false;
  	      }
  	    } else {
  	      mDeletingHyphen = false;
  	    }
  	  }
  	}
    
    public void onTextChanged(CharSequence s, int start, int before, int count) {
      // intentionally left blank
    }

  	/**
  	 * The format passed in is used only when the text has two or fewer characters; longer text is
  	 * always classified from its first digits.
  	 */
  	public static void formatNumber(Editable text, int format) {
    // Three characters are needed, because the Diners test reads the third one.
    if (text.length() > 2) {
  	  /*AMEX when the first two numbers are 34 or 37
  	  Diners Club when the first 3 numbers are 300-305 Or with a range of 36 or 38.
  	  MasterCard when the first two digits are in the range of 51-55.
  	  Visa when the first digit is a 4.
  	  Discover when the first two digits are 60
  	  no registered issue card could be distinguished.*/
      if (text.charAt(0) == '3' && (text.charAt(1) == '4' || text.charAt(1) == '7')) {
        format = FORMAT_AMEX;
      } 
      else if (text.charAt(0) == '3' && ((text.charAt(1) == '0' && (text.charAt(2) == '0' || text.charAt(2) == '1' || text.charAt(2) == '2' || text.charAt(2) == '3' || text.charAt(2) == '4' || text.charAt(2) == '5')) || text.charAt(1) == '6' || text.charAt(1) == '8')) {
        format = FORMAT_DINNERS;
      } 
      else if (text.charAt(0) == '4') {
        format = FORMAT_VISA;
      } 
      else if (text.charAt(0) == '5' && (text.charAt(1) == '1' || text.charAt(1) == '2' || text.charAt(1) == '3' || text.charAt(1) == '4' || text.charAt(1) == '5')) {
        format = FORMAT_MASTERCARD;
      } 
      else if (text.charAt(0) == '6' && text.charAt(1) == '0') {
          format = FORMAT_DISCOVER;
      }
      else {
    	  format = FORMAT_UNKNOWN;
      }
    }
    switch (format) {
      case FORMAT_AMEX:
        formatAmexNumber(text);
        break;
      case FORMAT_MASTERCARD:
        formatMcvNumber(text);
        break;
      case FORMAT_VISA:
        formatMcvNumber(text);
        break;
      case FORMAT_DISCOVER:
          formatMcvNumber(text);
          break;
      case FORMAT_DINNERS:
          formatDinnersNumber(text);
          break;
      case FORMAT_UNKNOWN:
          formatMcvNumber(text);
          break;
    }
  }
    
    /**
     * Inserts or removes hyphens for AMEX number.
     * XXXX-XXXXXX-XXXXX
     */
    public static void formatAmexNumber(Editable text) {
      AmexCreditCardFormatter.format(text);
    }
    /**
     * Inserts or removes hyphens for DISCOVER, VISA & MASTERCARD numbers.
     *16 - 4-4-4-4 [0] XXXX-XXXX-XXXX-XXXX
     */
    public static void formatVisaNumber(Editable text) {
      McvCreditCardFormatter.format(text);
    }
  	/**
     * Inserts or removes hyphens for Dinners numbers.
     *14 - 4-6-4 [0] XXXX-XXXXXX-XXXX
     */
    public static void formatDinnersNumber(Editable text) {
      DinnersCreditCardFormatter.format(text);
    }
  
  	/**
     * Inserts or removes hyphens for DISCOVER, VISA & MASTERCARD numbers.
     *16 - 4-4-4-4 [0] XXXX-XXXX-XXXX-XXXX
     */
    public static void formatMcvNumber(Editable text) {
      McvCreditCardFormatter.format(text);
    }
  
    /**
     * Removes every hyphen; pos does not advance after a delete, so hyphens next to each other are
     * all removed.
     */
    private static void removeDashes(Editable text) {
      int pos = 0;
      while (pos < text.length()) {
        if (text.charAt(pos) != '-') {
          pos++;
        } 
        else {
          text.delete(pos, pos + 1);
        }
      }
    }

    //Utility class for formatting the credit info for display
    public static class McvCreditCardFormatter {
      
      /**
       * Hyphens go at 4, 9 and 14 of the growing text, so "1234567812345678" becomes
       * "1234-5678-1234-5678".
       */
      public static void format(Editable candidate) {
        removeDashes(candidate);
        int len = candidate.length();
        // The bound is read on each pass, so a digit pushed along by an insert is still reached.
        for (int i = 0; i < candidate.length(); ++i) {
          if (i == 4) {
        	candidate.insert(i, "-");
          }
          if (i == 9) {
        	candidate.insert(i, "-");
          }
          if (i == 14) {
        	candidate.insert(i, "-");
          }
        }
      }
    }
    
  //Utility class for formatting the credit info for display
    public static class AmexCreditCardFormatter {
      
      public static void format(Editable candidate) {
        removeDashes(candidate);
        int len = candidate.length();
        // Numbers longer than 16 digits are left without hyphens
        if(len<17){
          for (int i = 0; i < candidate.length(); ++i) {
            if (i == 4) {
              candidate.insert(i, "-");
            }
            if (i == 11) {
              candidate.insert(i, "-");
            }
          }
        }
      }
    }
    
  //Utility class for formatting the credit info for display
    public static class DinnersCreditCardFormatter {
      
      public static void format(Editable candidate) {
        removeDashes(candidate);
        int len = candidate.length();
        // Hyphens go at 4 and 11, giving a 4-6-4 grouping for 14 digits.
        for (int i = 0; i < candidate.length(); ++i) {
          if (i == 4) {
            candidate.insert(i, "-");
          }
          if (i == 11) {
            candidate.insert(i, "-");
          }
        }
      }
    }
}
