/*
 * Drives the field through UserInput typing, which filters each keystroke, and through setText,
 * which parses without that filter, then checks the number, the modified flag and a range check
 * that includes both ends.
 */
package com.quariVo.ui.balance;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.baja.ui.UserInput;
import javax.baja.ui.event.BWidgetEvent;
import javax.baja.ui.event.WidgetSubscriber;
import org.junit.jupiter.api.Test;

/** The numeric text field of the reheat dialog: what the user can type, its number and its range. */
class TextFieldNumericTest {

  @Test
  void onlyDigitsCanBeTypedAndCommasAreDropped() {
    BVenomTextFieldNumeric field = new BVenomTextFieldNumeric(100, 4);
    StringBuilder seen = new StringBuilder();
    new WidgetSubscriber() {
      public void modified(BWidgetEvent event) { seen.append(field.getText()).append(' '); }
    }.subscribe(field);
    // Of "-4a2.5", the minus sign, the letter and the point are refused as keys, so typing leaves
    // 425 rather than -42.5.
    UserInput.type(field, "-4a2.5");
    assertEquals("425", field.getText());
    // Each typed digit reaches the field's subscribers.
    assertEquals("4 42 425 ", seen.toString());
    assertEquals(425.0, field.getDouble());
    assertTrue(field.isModified());
    // Text set in code is parsed differently: the comma is dropped and the decimal point kept,
    // giving 1234.5.
    field.setText("1,234.5");
    assertEquals(1234.5, field.getDouble());
  }

  @Test
  void rangeCheckIncludesItsEndsAndRefusesText() {
    BVenomTextFieldNumeric field = new BVenomTextFieldNumeric(0, 4);
    assertTrue(field.isValid(0, 100));
    field.setText("100");
    assertTrue(field.isValid(0, 100));
    field.setText("101");
    assertFalse(field.isValid(0, 100));
    field.setText("-1");
    assertFalse(field.isValid(0, 100));
    // Empty text parses to Double.MAX_VALUE, so it falls outside any ordinary range and fails the
    // check.
    field.setText("");
    assertEquals(Double.MAX_VALUE, field.getDouble());
    assertFalse(field.isValid(0, 100));
  }
}
