package backend;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the backend replacement (stubs/server): a tiny JSON writer. Maps become objects, lists
 * become arrays, numbers and booleans stay bare, null becomes "" (the app reads every value with
 * getString), and everything else is written as a string.
 */
public class Json
{
	/** An ordered map from alternating keys and values. */
	public static Map<String, Object> obj(Object... keyValues)
	{
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (int i = 0; i + 1 < keyValues.length; i += 2)
		{
			map.put((String) keyValues[i], keyValues[i + 1]);
		}
		return map;
	}
	
	public static List<Object> list(Object... items)
	{
		List<Object> list = new ArrayList<Object>();
		for (Object item : items)
		{
			list.add(item);
		}
		return list;
	}
	
	public static String write(Object value)
	{
		StringBuilder sb = new StringBuilder();
		write(value, sb);
		return sb.toString();
	}
	
	private static void write(Object value, StringBuilder sb)
	{
		if (value instanceof Map)
		{
			sb.append('{');
			boolean first = true;
			for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet())
			{
				if (!first)
				{
					sb.append(',');
				}
				first = false;
				string(String.valueOf(e.getKey()), sb);
				sb.append(':');
				write(e.getValue(), sb);
			}
			sb.append('}');
		}
		else if (value instanceof Collection)
		{
			sb.append('[');
			boolean first = true;
			for (Object item : (Collection<?>) value)
			{
				if (!first)
				{
					sb.append(',');
				}
				first = false;
				write(item, sb);
			}
			sb.append(']');
		}
		else if (value instanceof Number || value instanceof Boolean)
		{
			sb.append(value);
		}
		else
		{
			string(value == null ? "" : value.toString(), sb);
		}
	}
	
	private static void string(String s, StringBuilder sb)
	{
		sb.append('"');
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			if (c == '"' || c == '\\')
			{
				sb.append('\\').append(c);
			}
			else if (c < 0x20 || c > 0x7e)
			{
				// escaped, so the body stays single-line ASCII whatever the charset
				sb.append(String.format("\\u%04x", (int) c));
			}
			else
			{
				sb.append(c);
			}
		}
		sb.append('"');
	}
}
