/*
 * Enum of validation outcomes: UNKNOWN, OK, and four rule-named values.
 */
package app.validation;

public enum ValidationResult {
    
    UNKNOWN,
    OK,
    LENGTH,
    UPPERCASE,
    LOWERCASE,
    DECIMAL;
    
}
