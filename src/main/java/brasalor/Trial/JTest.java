/*
 * Small hand-run experiments with bytes, system properties and a Swing window; main runs only
 * testJFrame.
 */
package brasalor.Trial;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JTextField;

public class JTest {

    public void testSeqBits() {
        String seq1 = "ATCGN";
        String seq2 = "ATCGN";
        // Both bytes are sign-extended to int before the XOR: 127 ^ -128 gives 0x0000007F ^
        // 0xFFFFFF80 = 0xFFFFFFFF, so -1 is printed.
        byte FourMer = (byte) 0b01111111;
        byte FourMer2 = (byte) 0b10000000;
        System.err.println(seq2 );
        System.err.println(seq2 );
        System.err.println(FourMer ^ FourMer2);
    }
    public void testOpt(){
        System.getProperties().list(System.out);// System propery list.
    }
    public void testJFrame(){
        JFrame jf = new JFrame();
        jf.setLayout(new FlowLayout());
        jf.setSize(new Dimension(800,600));
        JTextField jtf = new JTextField();
        // The Java literal holds two characters, a backslash and a t; compiled as a regex, that
        // text matches a tab.
        jtf.setText("\\t");
        JButton jb = new JButton("Get");
        jb.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                System.err.println(jtf.getText());
                // Pattern.toString returns the source text, so this prints the same text as the
                // line above.
                System.err.println((Pattern.compile(jtf.getText()).toString()));
                System.err.println("\t+Hello");
            }
        });

        Pattern.compile("\t");


        jf.add(jtf);jf.add(jb);
        // Closing the window ends the whole JVM.
        jf.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        jf.setVisible(true);
    }

    public void testSVGIcon(){



    }
    public static void main(String[] args) throws IOException {
        JTest jt  = new JTest();
        jt.testJFrame();




    }
}
