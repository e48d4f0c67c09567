/*
 * Holds one popup entry's value string, either a named mode or a humidity number.
 */
package app.banner;

public class ValueItem{
	public String value;

	public ValueItem(int mode, String value){
		this.value = value;
	}
}
