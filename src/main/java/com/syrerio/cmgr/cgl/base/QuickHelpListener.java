package com.syrerio.cmgr.cgl.base;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Stack;

/******************************************************/
/* This class implements the listener for              */
/*  mouse entered events, and updates the quick help  */
/*  line with the help text for that component.       */ 
/******************************************************/
class QuickHelpListener extends MouseAdapter
    {
        private Stack quickHelpStack = null;
        private CglLabel quickHelpBar = null;

        /******************************************************/
        /* Set the label that shows the quick help text       */
        /******************************************************/
        void setQuickHelpBar(CglLabel quickHelpBar)
        {
            this.quickHelpBar = quickHelpBar;
        }

        /**
         * Rebuilds the help stack from the outermost CglComponent to the source, then shows the
         * innermost help and pops it. The rest stays for mouseExited.
         */
        public void mouseEntered(MouseEvent e)
        {
            if (quickHelpBar == null)
                return;

            Component source = (Component) e.getSource();
            String quickHelp = null;

            if (source instanceof Window) {
                // Entering a window clears the bar and leaves an empty stack.
                quickHelpStack = new Stack();
            }
            else {
                /****************************************/
                /* Find the quickHelp for the component */
                /*  objects                             */
                /****************************************/
                quickHelpStack = new Stack();

                /******************************************/
                /* Find the componentPath to send based on*/
                /* the source of the event and the hidden */
                /* components in that path.               */
                /******************************************/
                Stack heirarchy = new Stack();
                while ((source != null) && !(source instanceof Window)) {
                    heirarchy.push(source);
                    source = source.getParent();
                }

                while (!heirarchy.empty()) {
                    source = (Component)heirarchy.pop();
                    if (source instanceof CglComponent) {
                        quickHelp = ((CglComponent)source).getQuickHelp();
                        quickHelpStack.push(quickHelp);
                    } // End if to push quick help
                } // End while looking for the components

                // Throws EmptyStackException when no CglComponent lies on the path to the window.
                quickHelp = (String)quickHelpStack.pop();
            } // End if component instanceof Window

            /*****************************************/
            /* Show the help text in the quick help  */
            /*   bar                                 */
            /*****************************************/
            quickHelpBar.setText(quickHelp);
        }

        /**
         * Restores the help of the next outer component. It expects mouseEntered to have built the
         * stack first, or this throws a NullPointerException.
         */
        public void mouseExited(MouseEvent e)
        {
            if (quickHelpBar != null) {
                String quickHelp = null;

                if (!quickHelpStack.empty())
                    quickHelp = (String)quickHelpStack.pop();

                quickHelpBar.setText(quickHelp);
            }
        }
    } // End class QuickHelpListener
