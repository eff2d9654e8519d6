/*
 * Line helpers: finding the index of the eighth "\n" in a string, and counting characters equal to
 * the system line separator. Both walk the text once and keep no state.
 */
package mobi.quarador.music.standard.util;

public final class TextLines
{

	public static int findEighthNewlineIndex(String paramString)
	{
		int i = 0;
		int k = -1;

		// A miss yields -1, which is returned at once.
		while (i < 8)
		{
			// Each search starts one past the previous hit. Text with "\n" at indexes 0 to 7
			// returns 7; text with only seven newlines returns -1.
			k += 1;
			String str = "\n";
			int n = paramString.indexOf(str, k);
			if (n < 0)
			{
				return -1;
			}
			k = n;
			i += 1;
		}

		return k;
	}
	
	public static int countLineSeparators(CharSequence paramCharSequence)
	{
		// Each one-character slice is compared with line.separator, so only a one-character
		// separator can ever be counted.
		String strObj = System.getProperty("line.separator");
		int n = 0;
		int i = 0;

		while (i < paramCharSequence.length())
		{
			CharSequence charSequenceObj = paramCharSequence.subSequence(i, i + 1);
			String localCharSequence2 = charSequenceObj.toString();
			boolean j = localCharSequence2.equals(strObj);
			if (j)
			{
				n = n + 1;
			}
			i = i + 1;

		}
		return n;
	}
}
