/*
 * Draws the menu screen picked by type and holds the cursor state that the key handling drives:
 * the main menu's item and slide, the options row and the name letters. The caller moves the
 * cursor with moveSelection, adjust and changed, and calls draw each frame. draw counts the slide
 * down itself, so a slide advances once per draw. Options write straight into Sound's and
 * GameScreen's statics, and the score screens read HighScores' static table and name.
 */
import javax.microedition.lcdui.Graphics;

/**
 * The menu screens by type: 0 main menu, 1 options, 2 high scores, 3 help, 4 about, 5 site,
 * 6 exit, 7 new high score. The main menu shows one item at a time and slides to the next one
 * for transition frames.
 */
public class Menu
{
    public int type;
    /**
     * Set to 4 by moveSelection and lowered by one at the start of each type-0 draw, so a slide
     * shows three moving frames and then the item at rest.
     */
    public int transition;

    /**
     * Indexed like enabled and sel; item 7 is reached only by wrapping past 6 or stepping back
     * from 0.
     */
    private static final String[] items={"Новая игра","Настройки","Рекорды","Помощь",
                                         "О программе","Сайт","Выход","Продолжить"};
    private static final String[] rows={"Звук","Вибрация","Сложность"};
    private static final String letters="АБВГДЕЖЗИЙКЛМНОПРСТУФХЦЧШЩЪЫЬЭЮЯ";
    private static final String help="Клавиши 1-6 - марсиане.\n"
        +"Гости идут к кровати и стреляют, а выстрел будит марсиан. Нажми клавишу "
        +"проснувшегося марсианина, и он спрячется. Клавиша спящего разбудит его.\n"
        +"Цель: за 2:00 пропустить к кровати всех гостей и сберечь марсиан.\n"
        +"В меню: 4 и 6 листать, 5 выбор.";

    private boolean[] enabled=new boolean[8];
    private int sel=0;
    private int old=0;
    private int dir=1;
    private int row=0;
    private int w,h;

    public Menu(int width, int height)
    {
        w=width;
        h=height;
        for(int i=0;i<8;i++)
            enabled[i]=true;
    }

    public void setEnabled(int item, boolean on)
    {
        enabled[item]=on;
    }

    public void rebuild()
    {
        sel=0;
        // Takes the first enabled item of 0..6; if none is enabled, sel ends at 7 whatever its
        // flag.
        while((sel<7)&&(!enabled[sel]))
            sel++;
    }

    public int choice()
    {
        return sel;
    }

    /**
     * Moves to the next (or previous) enabled item, wrapping, and starts the slide.
     */
    public void moveSelection(boolean next)
    {
        int i=sel;

        do
        {
            // Adding 7 modulo 8 steps back by one without a negative remainder, so 0 goes to 7.
            i=(i+(next?1:7))%8;
        }
        while((!enabled[i])&&(i!=sel));

        // Getting back to the start means no other item is enabled, so nothing moves and no slide
        // begins.
        if(i==sel)  return;

        old=sel;
        sel=i;
        dir=next?1:-1;
        transition=4;
    }

    public void adjust(boolean down)
    {
        // Adding 2 modulo 3 steps back: row 0 goes to 2.
        row=(row+(down?1:2))%3;
    }

    /**
     * Flips the option under the cursor; true when that was the complexity.
     */
    public boolean changed()
    {
        switch(row)
        {
            case 0:
                Sound.soundOn=!Sound.soundOn;
            break;

            case 1:
                Sound.vibraOn=!Sound.vibraOn;
            break;

            default:
                GameScreen.complexity=(GameScreen.complexity==1)?2:1;
                return true;
        }
        return false;
    }

    public void draw(Graphics g)
    {
        int th=Text.height();
        int y;
        String s;

        switch(type)
        {
            case 0:
                if(transition>0)  transition--;

                y=h-th*4;
                Panel.draw(g,20,y-4,w-40,th+8);
                // The clip sits one pixel inside the panel frame, so sliding text is cut at the
                // box edge.
                g.setClip(21,y-3,w-42,th+6);

                // With w 176 the box is 136 wide. At transition 3, o is 102: the new item sits 102
                // right of centre (dir 1) and the old one 34 left, and each later frame moves both
                // by 34.
                int o=transition*(w-40)/4;
                if(transition>0)
                    center(g,items[old],w/2+dir*(o-(w-40)),y);
                center(g,items[sel],w/2+dir*o,y);

                g.setClip(0,0,w,h);
                Text.draw(g,"<",8,y);
                Text.draw(g,">",w-8-Text.width(">"),y);
            break;

            case 1:
                y=frame(g,"Настройки","изменить","назад");

                for(int i=0;i<3;i++)
                {
                    if(i==row)
                        Panel.draw(g,10,y-2,w-20,th+4);

                    if(i==2)
                        s=String.valueOf(GameScreen.complexity);
                    else
                        s=((i==0)?Sound.soundOn:Sound.vibraOn)?"вкл":"выкл";

                    Text.draw(g,rows[i],14,y);
                    Text.draw(g,s,w-14-Text.width(s),y);
                    y+=th*2;
                }
            break;

            case 2:
                y=frame(g,"Рекорды",null,"назад");
                // names and scores are read directly below, so the table has to be loaded first.
                HighScores.check();

                for(int i=0;i<5;i++)
                {
                    Text.draw(g,(i+1)+". "+HighScores.names[i],14,y);
                    s=String.valueOf(HighScores.scores[i]);
                    Text.draw(g,s,w-14-Text.width(s),y);
                    y+=th*3/2;
                }
            break;

            case 3:
                wrap(g,help,frame(g,"Помощь",null,"назад"));
            break;

            case 4:
                y=frame(g,"О программе",null,"назад");
                s=GameMidlet.midlet.getAppProperty("MIDlet-Version");
                center(g,"Марсиане",w/2,y+th);
                center(g,"версия "+((s!=null)?s:"-"),w/2,y+th*5/2);
            break;

            case 5:
                y=frame(g,"Сайт","открыть","назад");
                if(GameScreen.siteUrl!=null)
                    wrap(g,GameScreen.siteUrl,y+th);
            break;

            case 6:
                y=frame(g,"Выход","да","нет");
                center(g,"Выйти из игры?",w/2,y+th);
            break;

            case 7:
                y=frame(g,"Новый рекорд","удалить","готово");
                // An underscore marks the next letter while the name is under six characters.
                s=HighScores.name+((HighScores.name.length()<6)?"_":"");
                center(g,s,w/2,y);
                y+=th*2;

                // Eight columns in the box from x 12. With w 176 each cell is 19 px, and letter i
                // sits in column i%8 of row i/8.
                int cw=(w-24)/8;
                for(int i=0;i<letters.length();i++)
                {
                    int x=12+(i%8)*cw;
                    int ly=y+(i/8)*(th+6);

                    if(i==HighScores.letter)
                        Panel.draw(g,x,ly-2,cw,th+4);

                    s=letters.substring(i,i+1);
                    Text.draw(g,s,x+cw/2-Text.width(s)/2,ly);
                }
            break;
        }
    }

    /**
     * The box and title of a screen and its soft-key labels; returns the first text line's y.
     */
    private int frame(Graphics g, String title, String left, String right)
    {
        int th=Text.height();

        // The box stops th+6 px above the bottom, leaving the line where the soft-key labels go.
        Panel.draw(g,4,4,w-8,h-th-10);
        center(g,title,w/2,10);

        if(left!=null)
            Text.draw(g,left,2,h-th);
        Text.draw(g,right,w-Text.width(right)-2,h-th);

        return 10+th*2;
    }

    private void center(Graphics g, String s, int x, int y)
    {
        Text.draw(g,s,x-Text.width(s)/2,y);
    }

    /**
     * Draws s from y down in lines that fit the box, breaking at spaces and at '\n'.
     */
    private void wrap(Graphics g, String s, int y)
    {
        int a=0;

        while(a<s.length())
        {
            int b=a;
            int sp=-1;

            while((b<s.length())&&(s.charAt(b)!='\n')&&(Text.width(s.substring(a,b+1))<=w-28))
            {
                if(s.charAt(b)==' ')  sp=b;
                b++;
            }

            // When width stopped the line inside the text and a space lies after a, break at that
            // space. Example: if "ab c" of "ab cd" is too wide, b stops at 3, sp is 2 and "ab" is
            // drawn.
            if((b<s.length())&&(s.charAt(b)!='\n')&&(sp>a))
                b=sp;
            // A single character wider than the line still advances, so the loop cannot stall.
            if((b==a)&&(s.charAt(b)!='\n'))
                b++;

            Text.draw(g,s.substring(a,b),14,y);
            y+=Text.height();

            a=b;
            // Skip the one space or newline at the break; a newline right at a gives an empty
            // line.
            if((a<s.length())&&((s.charAt(a)==' ')||(s.charAt(a)=='\n')))
                a++;
        }
    }
}
