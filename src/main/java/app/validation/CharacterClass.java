/*
 * Pairs each constant with an anchored regex that matches only a non-empty run of those
 * characters.
 */
package app.validation;

public enum CharacterClass {
    
    UPPERCASE_LETTERS("^[A-Z]+$"),
    LOWERCASE_LETTERS("^[a-z]+$"),
    DECIMAL("^[0-9]+$");
    
    public String pattern;
    
    CharacterClass(final String pattern) {
        this.pattern = pattern;
    }
    
}
