/*
 * Shows a small AWT dialog with one centered bold label and an OK button, placed over its parent.
 * Pressing OK or closing the window disposes it. The modal flag passed in decides whether the
 * dialog blocks its parent.
 */
package de.mideno.cs.iti.krypto.chiffre;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Hilfe-Dialog "About" von Frame1; schließt sich mit OK. */
public class AboutDialog extends Dialog{
    public AboutDialog(Frame parent, boolean modal){
	super(parent, modal);
	setTitle("About");
	setLayout(new BorderLayout());
	label1.setText("   Kryptologie Praktikum - Umgebung   ");
	label1.setAlignment(Label.CENTER);
	label1.setFont(new Font("Dialog",Font.BOLD,14));
	add(label1, BorderLayout.CENTER);
	okButton.setLabel("OK");
	panel1.add(okButton);
	add(panel1, BorderLayout.SOUTH);
	// pack runs before setLocationRelativeTo so the dialog already has its final size when it is
	// centered on the parent.
	pack();
	setLocationRelativeTo(parent);
	addWindowListener(new SymWindow());
	okButton.addActionListener(new SymAction());
    }
    
    /**
     * Field initializers run before the constructor body, so these components exist when the
     * constructor configures them.
     */
    Label label1 = new Label();
    Panel panel1 = new Panel();
    Button okButton = new Button();
    
    class SymWindow extends WindowAdapter{
	public void windowClosing(WindowEvent event){
	    dispose();
	}
    }
    
    class SymAction implements ActionListener{
	public void actionPerformed(ActionEvent event){
	    dispose();
	}
    }
}
