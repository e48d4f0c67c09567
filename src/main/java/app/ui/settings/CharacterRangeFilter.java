/*
 * Android InputFilter that accepts or rejects each inserted chunk as a whole: filter returns
 * source unchanged when it passes, otherwise an empty string, which replaces the chunk so nothing
 * is inserted.
 */
package app.ui.settings;

import android.text.InputFilter;
import android.text.Spanned;

public class CharacterRangeFilter implements InputFilter {

   
    public CharacterRangeFilter(ControlScreen host ) {

    }

    // Keeps the input only if it is non-empty and every character lies in one of the allowed ranges
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        boolean keepOriginal = false;
        CharSequence filterResult;
        // A deletion arrives as an empty source, so the loop never runs and "" is returned, which
        // leaves the deletion as it is.
        for ( int i = 0 ; i < source.toString().length( ) ; i++ ) {
            if ( Character.isHighSurrogate( source.toString( ).charAt( i ) ) || Character.isLowSurrogate( source.toString( ).charAt( i ) )  ) {
                keepOriginal = false;
                break;
            }
            String character = String.valueOf( source.toString( ).charAt( i ) );
            if ( !character.matches( "^[ -~]+$")
                    && !character.matches( "^[\u00a1-\u00ac]+$")
                    && !character.matches( "^[\u00ae-\u00af]+$")
                    && !character.matches( "^[\u00b0-\u00ff]+$")
                    && !character.matches( "^[\u0100-\udfff]+$")
                    && !character.matches( "^[\uf900-\uffef]+$") ) {
                keepOriginal = false;
                break;
            }
            keepOriginal = true;
        }
        if ( keepOriginal ) {
            filterResult = source;
        } else {
            filterResult = "";
        }
        return filterResult;
    }


}
