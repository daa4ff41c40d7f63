/*
 * Contract for tool windows the main menu builds and opens.
 */
package tcc.utils.apptoolsw;

import javax.swing.JFrame;

public interface ISubFrame {

    /**
     * 这个初始化界面就是需要主界面调用的
     */
    public JFrame initFrame();
}
