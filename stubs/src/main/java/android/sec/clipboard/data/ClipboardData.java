// Stands in for the maker's clipboard item type handed to paste listeners.
package android.sec.clipboard.data;

public class ClipboardData {
}
