package co.dramelio.gatekeeper.util;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;
import org.junit.Test;

public class PasswordCheckerTest {

    @Test
    public void everyBrokenRuleIsReported() {
        assertEquals(Collections.emptyList(), PasswordChecker.validatePassword("123456", "123456"));
        assertEquals(Arrays.asList(PasswordError.TOO_SHORT, PasswordError.MISMATCH),
                PasswordChecker.validatePassword("12345", "54321"));
        assertEquals(Collections.singletonList(PasswordError.MISMATCH),
                PasswordChecker.validatePassword("1234567", "123456"));
        assertEquals(Collections.singletonList(PasswordError.TOO_SHORT),
                PasswordChecker.validatePassword("", ""));
    }

    @Test
    public void strengthGrowsWithLength() {
        PasswordChecker checker = new PasswordChecker();
        assertEquals(PasswordStrength.WEAK, checker.estimateStrength("1234567"));
        assertEquals(PasswordStrength.MEDIUM, checker.estimateStrength("12345678"));
        assertEquals(PasswordStrength.MEDIUM, checker.estimateStrength("12345678901"));
        assertEquals(PasswordStrength.STRONG, checker.estimateStrength("123456789012"));
    }
}
