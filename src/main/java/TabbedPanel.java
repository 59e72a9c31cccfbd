/*
 * Builds a Swing panel whose centre is a JTabbedPane with four named tabs, each page a plain panel
 * showing only its tab's name, with the first tab selected.
 */
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import java.awt.BorderLayout;
import java.awt.SystemColor;

class TabbedPanel extends JPanel
{
	String[] tabs = { "General", "Persons", "Notes", "Periodic" };

	public JTabbedPane tabbedPane = new JTabbedPane();

	public TabbedPanel()
	{
		setLayout( new BorderLayout() );

		for( int t=0; t<tabs.length; t++ )
		{
			// Tabs appear in array order, so index 0 is General.
			tabbedPane.addTab( tabs[t], null, createPane( tabs[t] ) );
		}

	  // update tab selection
		tabbedPane.setSelectedIndex( 0 );

		add( tabbedPane, BorderLayout.CENTER );

	}

	JPanel createPane( String text )
	{
		JPanel panel = new JPanel();
		panel.setBackground( SystemColor.control );
		panel.add( new JLabel( text ) ); // only use the name of the tab as the content
		return panel;
	}
}
