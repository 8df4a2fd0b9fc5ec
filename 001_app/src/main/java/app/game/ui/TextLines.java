package app.game.ui;

import java.util.Vector;

public final class TextLines extends Vector
{

	public TextLines(String res, int width)
	{
		String c = null;
		String line = "";
		String curLine = "";
		String text = res+" ";
		for (int i=0;i<text.length();i++)
		{
			c = text.substring(i, i+1);
			if (c.equals(" "))
			{
				String breaker=line;
				if (!breaker.equals(""))
					breaker += " ";
				if (GameCanvas.font.stringWidth(breaker+curLine)<width)
				{
					line = breaker+curLine;
					curLine = "";
				}
				else
				{
					addElement(line);
					line = curLine;
					curLine = "";
				}
			}
			else
				curLine += c;
		}
		if (!line.equals(""))
		    	addElement(line);

	}


	public final String getLine(int number)
	{
		return (String)elementAt(number);
	}
}
