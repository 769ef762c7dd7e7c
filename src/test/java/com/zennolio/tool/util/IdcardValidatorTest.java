package com.zennolio.tool.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The receiver's ID card on an address must pass this check before the address is saved. */
public class IdcardValidatorTest {

    private final IdcardValidator validator = new IdcardValidator();

    @Test
    public void acceptsValidNumbersOfBothLengths() {
        assertTrue(validator.isValidatedAllIdcard("11010519491231002X"));
        assertTrue(validator.isValidatedAllIdcard("11010519491231002x"));
        assertTrue(validator.isValidatedAllIdcard("130503670401001"));
    }

    @Test
    public void rejectsWrongChecksumDateRegionOrLength() {
        assertFalse(validator.isValidatedAllIdcard("110105194912310021"));
        assertFalse(validator.isValidatedAllIdcard("110105194902301234"));
        assertFalse(validator.isValidatedAllIdcard("990105194912310023"));
        assertFalse(validator.isValidatedAllIdcard("1101051949123100"));
    }
}
