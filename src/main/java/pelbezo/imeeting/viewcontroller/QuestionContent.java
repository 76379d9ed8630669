/*
 * Holds one question's type byte, the view showing its text, and its buttons.
 */
package pelbezo.imeeting.viewcontroller;

import android.widget.TextView;

import java.util.ArrayList;

import pelbezo.common.HoverButton;

class QuestionContent 
{
	byte            quesType;
	TextView 				questxV		=	null;	//  问题显示
	ArrayList<HoverButton>	quesBtn	=	new ArrayList<HoverButton>();
}
