/*
 * Hosts four pages (home, service, student card and welcome fragments) in one container and moves
 * between them by hiding, showing, adding or removing fragments. processBiz picks the first page
 * from the launching intent's targetPage extra and a stored IS_LOOK flag, and onNewIntent repeats
 * that choice by swapping in a fresh fragment. gotoPage performs each numbered transition and
 * records, in the shared UIConfig.FragmentIndexList, the code of the transition that undoes it.
 * onKeyDown pops that code and replays it with isBack set, so the page being left is removed
 * rather than hidden. Activity results are relayed to the service and student card fragments, and
 * pushed message counts go to the home fragment while it is showing.
 */
package com.lx.qm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.frame.utils.yLog;
import com.igexin.slavesdk.MessageManager;
import com.lx.qm.R;
import com.lx.qm.base.QmBaseActivity;
import com.lx.qm.exception.UEHandler;
import com.lx.qm.info.Constant;
import com.lx.qm.services.ServicesManager;
import com.lx.qm.ui.HomeFragment;
import com.lx.qm.ui.ServiceFragment;
import com.lx.qm.ui.StuCardFragment;
import com.lx.qm.ui.WelcomeFragment;
import com.lx.qm.utils.UIConfig;

/**
 * The base class asks for the layout through the load*Layout hooks; onCreate here runs
 * findViewById, setListener and processBiz after super.onCreate.
 */
public class IndexActivity extends QmBaseActivity {

    /**
     * Null until home is first placed; gotoPage only ever hides it, while onNewIntent can replace
     * it with a new instance.
     */
    private HomeFragment homeFragment;

    /**
     * Null until first needed, and set back to null when a back step (type 4 or 8 with isBack)
     * removes it, so the next visit builds a new instance.
     */
    private WelcomeFragment welcomeFrament;

    /**
     * Set back to null when a back step (type 3 or 7 with isBack) removes it; onKeyDown also reads
     * it to offer Back to the card page first.
     */
    private StuCardFragment stuCardFrament;

    /**
     * Removed and nulled by back steps of types 2 and 6; instances made in processBiz and
     * onNewIntent get an isFirst bundle, those made by gotoPage get none.
     */
    private ServiceFragment serviceFrament;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // findViewById and setListener are empty in this class; processBiz places the first
        // fragment.
        findViewById();
        setListener();
        processBiz();

    }

    @Override
    protected void onResume () {
        super.onResume();
    }

    // 页面跳转
    public void gotoPage (int gotoType, boolean isBack) {
        // Each type first hides the page being left, or removes it when isBack is true, using only
        // an exit animation. It then adds the target page if its field is null, or shows the
        // existing one, using only an enter animation; each step commits its own transaction.
        // Types 1-4 use push_down animations and 5-8 use push_up. Forward moves record their
        // reverse code: 1 records 6, 2 records 7, 3 records 8 and 5 records 4, while 4 and 6 reach
        // home and always reset the list.
        FragmentTransaction beginTransaction;
        if (gotoType == 1) {// 服务→home
            // Home is only hidden here, even when isBack is true, so the same instance is shown
            // again on the way back.
            if (homeFragment != null) {
                beginTransaction = getSupportFragmentManager().beginTransaction();
                beginTransaction.setCustomAnimations(0, R.anim.push_down_out);
                beginTransaction.hide(homeFragment);
                beginTransaction.commit();
            }

            // Example: from home, gotoPage(1, false) hides home, adds a new ServiceFragment and
            // records 6; a later Back pops 6 and calls gotoPage(6, true).
            if (serviceFrament == null) {
                beginTransaction = getSupportFragmentManager().beginTransaction();
                serviceFrament = new ServiceFragment();
                beginTransaction.setCustomAnimations(R.anim.push_down_in, 0);
                beginTransaction.add(R.id.fragmentContainer, serviceFrament);
                beginTransaction.commit();
                // A back step records nothing, because the entry that led here has just been
                // popped.
                if (!isBack) {
                    UIConfig.FragmentIndexList.add(6);
                }
            } else {
                beginTransaction = getSupportFragmentManager().beginTransaction();
                beginTransaction.setCustomAnimations(R.anim.push_down_in, 0);
                beginTransaction.show(serviceFrament);
                beginTransaction.commit();
                if (!isBack) {
                    UIConfig.FragmentIndexList.add(6);
                }
            }
        } else if (gotoType == 2) {// 一卡通→服务
            if (serviceFrament != null) {
                beginTransaction = getSupportFragmentManager().beginTransaction();
                beginTransaction.setCustomAnimations(0, R.anim.push_down_out);
                // On a back step the service page is discarded and its field nulled, so the next
                // visit starts from a new instance.
                if (isBack) {
                    beginTransaction.remove(serviceFrament);
                    serviceFrament = null;
                } else {
                    beginTransaction.hide(serviceFrament);
                }
                beginTransaction.commit();
            }

            if (stuCardFrament == null) {
                beginTransaction = getSupportFragmentManager().beginTransaction();
                stuCardFrament = new StuCardFragment();
                beginTransaction.setCustomAnimations(R.anim.push_down_in, 0);
                beginTransaction.add(R.id.fragmentContainer, stuCardFrament);
                beginTransaction.commit();
                if (!isBack) {
                    UIConfig.FragmentIndexList.add(7);
                }
            } else {
                beginTransaction = getSupportFragmentManager().beginTransaction();
                beginTransaction.setCustomAnimations(R.anim.push_down_in, 0);
                beginTransaction.show(stuCardFrament);
                beginTransaction.commit();
                if (!isBack) {
                    UIConfig.FragmentIndexList.add(7);
                }
            }
        } else if (gotoType == 3) {// 设置→一卡通
            if (stuCardFrament != null) {
                beginTransaction = getSupportFragmentManager().beginTransaction();
                beginTransaction.setCustomAnimations(0, R.anim.push_down_out);
                if (isBack) {
                    beginTransaction.remove(stuCardFrament);
                    stuCardFrament = null;
                } else {
                    beginTransaction.hide(stuCardFrament);
                }
                beginTransaction.commit();
            }

            if (welcomeFrament == null) {
                beginTransaction = getSupportFragmentManager().beginTransaction();
                welcomeFrament = new WelcomeFragment();
                beginTransaction.setCustomAnimations(R.anim.push_down_in, 0);
                beginTransaction.add(R.id.fragmentContainer, welcomeFrament);
                beginTransaction.commit();
                if (!isBack) {
                    UIConfig.FragmentIndexList.add(8);
                }
            } else {
                beginTransaction = getSupportFragmentManager().beginTransaction();
                beginTransaction.setCustomAnimations(R.anim.push_down_in, 0);
                beginTransaction.show(welcomeFrament);
                beginTransaction.commit();
                if (!isBack) {
                    UIConfig.FragmentIndexList.add(8);
                }
            }
        } else if (gotoType == 4) {// 主页→设置
            if (welcomeFrament != null) {
                beginTransaction = getSupportFragmentManager().beginTransaction();
                beginTransaction.setCustomAnimations(0, R.anim.push_down_out);
                if (isBack) {
                    beginTransaction.remove(welcomeFrament);
                    welcomeFrament = null;
                } else {
                    beginTransaction.hide(welcomeFrament);
                }
                beginTransaction.commit();
            }

            if (homeFragment == null) {
                beginTransaction = getSupportFragmentManager().beginTransaction();
                homeFragment = new HomeFragment();
                beginTransaction.setCustomAnimations(R.anim.push_down_in, 0);
                beginTransaction.add(R.id.fragmentContainer, homeFragment);
                beginTransaction.commit();
                // Reaching home clears the list down to the single marker 5 whatever isBack is;
                // onKeyDown treats 5 or 1 on top as the root and stops popping.
                UIConfig.FragmentIndexList.clear();
                UIConfig.FragmentIndexList.add(5);
            } else {
                beginTransaction = getSupportFragmentManager().beginTransaction();
                beginTransaction.setCustomAnimations(R.anim.push_down_in, 0);
                beginTransaction.show(homeFragment);
                beginTransaction.commit();
                UIConfig.FragmentIndexList.clear();
                UIConfig.FragmentIndexList.add(5);
            }
        } else if (gotoType == 5) {// 设置→主页
            if (homeFragment != null) {
                beginTransaction = getSupportFragmentManager().beginTransaction();
                // Type 5 leaves home upward (push_up_out) and, like type 1, only hides it.
                beginTransaction.setCustomAnimations(0, R.anim.push_up_out);
                beginTransaction.hide(homeFragment);
                beginTransaction.commit();
            }

            if (welcomeFrament == null) {
                beginTransaction = getSupportFragmentManager().beginTransaction();
                welcomeFrament = new WelcomeFragment();
                beginTransaction.setCustomAnimations(R.anim.push_up_in, 0);
                beginTransaction.add(R.id.fragmentContainer, welcomeFrament);
                beginTransaction.commit();
                if (!isBack) {
                    // Records 4, the move that takes welcome back down to home.
                    UIConfig.FragmentIndexList.add(4);
                }
            } else {
                beginTransaction = getSupportFragmentManager().beginTransaction();
                beginTransaction.setCustomAnimations(R.anim.push_up_in, 0);
                beginTransaction.show(welcomeFrament);
                beginTransaction.commit();
                if (!isBack) {
                    UIConfig.FragmentIndexList.add(4);
                }
            }
        } else if (gotoType == 6) {// 主页→服务
            if (serviceFrament != null) {
                beginTransaction = getSupportFragmentManager().beginTransaction();
                beginTransaction.setCustomAnimations(0, R.anim.push_up_out);
                // As the undo of type 1, this removes service and shows home, which type 1 only
                // hid.
                if (isBack) {
                    beginTransaction.remove(serviceFrament);
                    serviceFrament = null;
                } else {
                    beginTransaction.hide(serviceFrament);
                }
                beginTransaction.commit();
            }

            if (homeFragment == null) {
                beginTransaction = getSupportFragmentManager().beginTransaction();
                homeFragment = new HomeFragment();
                beginTransaction.setCustomAnimations(R.anim.push_up_in, 0);
                beginTransaction.add(R.id.fragmentContainer, homeFragment);
                beginTransaction.commit();
                // Marker 1 tells onKeyDown that home is the root; the popped entry and anything
                // below it are dropped by the clear.
                UIConfig.FragmentIndexList.clear();
                UIConfig.FragmentIndexList.add(1);
            } else {
                beginTransaction = getSupportFragmentManager().beginTransaction();
                beginTransaction.setCustomAnimations(R.anim.push_up_in, 0);
                beginTransaction.show(homeFragment);
                beginTransaction.commit();
                UIConfig.FragmentIndexList.clear();
                UIConfig.FragmentIndexList.add(1);
            }
        } else if (gotoType == 7) {// 服务→一卡通
            if (stuCardFrament != null) {
                beginTransaction = getSupportFragmentManager().beginTransaction();
                beginTransaction.setCustomAnimations(0, R.anim.push_up_out);
                if (isBack) {
                    beginTransaction.remove(stuCardFrament);
                    stuCardFrament = null;
                } else {
                    beginTransaction.hide(stuCardFrament);
                }
                beginTransaction.commit();
            }
            if (serviceFrament == null) {
                beginTransaction = getSupportFragmentManager().beginTransaction();
                serviceFrament = new ServiceFragment();
                beginTransaction.setCustomAnimations(R.anim.push_up_in, 0);
                beginTransaction.add(R.id.fragmentContainer, serviceFrament);
                beginTransaction.commit();
                if (!isBack) {
                    // Records 2, the move that takes service back to the student card page.
                    UIConfig.FragmentIndexList.add(2);
                }
            } else {
                beginTransaction = getSupportFragmentManager().beginTransaction();
                beginTransaction.setCustomAnimations(R.anim.push_up_in, 0);
                beginTransaction.show(serviceFrament);
                beginTransaction.commit();
                if (!isBack) {
                    UIConfig.FragmentIndexList.add(2);
                }
            }

        } else if (gotoType == 8) {// 一卡通→设置
            if (welcomeFrament != null) {
                beginTransaction = getSupportFragmentManager().beginTransaction();
                beginTransaction.setCustomAnimations(0, R.anim.push_up_out);
                if (isBack) {
                    beginTransaction.remove(welcomeFrament);
                    welcomeFrament = null;
                } else {
                    beginTransaction.hide(welcomeFrament);
                }
                beginTransaction.commit();
            }

            if (stuCardFrament == null) {
                beginTransaction = getSupportFragmentManager().beginTransaction();
                stuCardFrament = new StuCardFragment();
                beginTransaction.setCustomAnimations(R.anim.push_up_in, 0);
                beginTransaction.add(R.id.fragmentContainer, stuCardFrament);
                beginTransaction.commit();
                if (!isBack) {
                    // Records 3, the move that takes the student card page back to welcome.
                    UIConfig.FragmentIndexList.add(3);
                }
            } else {
                beginTransaction = getSupportFragmentManager().beginTransaction();
                beginTransaction.setCustomAnimations(R.anim.push_up_in, 0);
                beginTransaction.show(stuCardFrament);
                beginTransaction.commit();
                if (!isBack) {
                    UIConfig.FragmentIndexList.add(3);
                }
            }
        }
    }

    /**
     * When the exit popup is showing, Back goes to the base class; otherwise Back is consumed here
     * and the method returns true.
     */
    @Override
    public boolean onKeyDown (int keyCode, KeyEvent event) {
        // 返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // 如果退出弹框是显示的就交给父类处理
            if (exitPopWindow.isShowing()) {
                return super.onKeyDown(keyCode, event);
            } else {

                // An empty list, or 1 or 5 on top, means home is the root, so Back falls through
                // to the loading and exit handling below instead of popping.
                if (UIConfig.FragmentIndexList.size() != 0
                        && UIConfig.FragmentIndexList.peek() != 1
                        && UIConfig.FragmentIndexList.peek() != 5) {
                    // 除非显示中的一卡通页已自行处理返回（关闭弹框或学校选择），否则回到上一页
                    if (stuCardFrament == null || stuCardFrament.isHidden() || !stuCardFrament.onBack()) {
                        // Example: with 7 on top, the pop yields 7 and gotoPage(7, true) removes
                        // the card page, nulls its field and shows service without recording
                        // anything.
                        gotoPage(UIConfig.FragmentIndexList.pop(), true);
                    }
                } else {
                    // 如果正在加载，先隐藏加载框，再退出
                    if (isShownLoading) {
                        // The two loading flags differ: isShownLoading hides the loading view and
                        // still calls backPage, while isShownLoadingSingle only hides it.
                        hideLoading();
                        backPage();
                    } else if (isShownLoadingSingle) {
                        hideLoading();
                    } else {
                        backPage();
                    }
                }

                // Also returned when the card page handled Back itself, so the base class never
                // sees that key press.
                return true;
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected View loadTopLayout () {
        // No top or bottom bar is supplied; the activity's content comes only from
        // loadContentLayout.
        return null;
    }

    @Override
    protected View loadBottomLayout () {
        return null;
    }

    @Override
    protected View loadContentLayout () {
        // R.layout.index must contain fragmentContainer, the id that every fragment transaction in
        // this class adds into.
        return LayoutInflater.from(this).inflate(R.layout.index, null);
    }

    @Override
    protected void findViewById () {

    }

    @Override
    protected void setListener () {

    }

    @Override
    protected void processBiz () {
        // Sets the JVM-wide default handler for uncaught exceptions on any thread without its own
        // handler, replacing any earlier default.
        Thread.setDefaultUncaughtExceptionHandler(new UEHandler());
        // Runs on every onCreate and passes an Intent that carries no extras.
        ServicesManager.startNowService(this, new Intent());

        // The push SDK is initialized only when a non-empty school_id is stored and IS_LOOK is
        // false; otherwise no push setup happens here.
        if (!"".equals(mShareFileUtils.getString("school_id", ""))&&
                !mShareFileUtils.getBoolean(Constant.IS_LOOK, false)) {
            yLog.i("GeTuiReceiver", "开启推送服务~~");
            MessageManager.getInstance().initialize(getApplicationContext());
        }

        // 0 (also the value when the extra is absent) shows the first page and 1 opens service;
        // any other value adds no fragment, leaving the container empty and all four fields null.
        int targetPage = getIntent().getIntExtra("targetPage", 0);

        if (targetPage == 0) {// 默认跳转第一个界面
            yLog.i("IndexActivity", "school_id:"+mShareFileUtils.getBoolean(Constant.IS_LOOK,false));
            // With IS_LOOK set, service is the first page and is always told isFirst = true;
            // otherwise home is. FragmentIndexList is not touched, so it keeps whatever it held
            // before.
            if (mShareFileUtils.getBoolean(Constant.IS_LOOK,false)) {
                FragmentTransaction beginTransaction2 = getSupportFragmentManager().beginTransaction();
                serviceFrament = new ServiceFragment();
                Bundle bundle = new Bundle();
                bundle.putBoolean("isFirst", true);
                serviceFrament.setBundle(bundle);
                beginTransaction2.add(R.id.fragmentContainer, serviceFrament);
                beginTransaction2.commit();
            } else {
                FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
                homeFragment = new HomeFragment();
                beginTransaction.add(R.id.fragmentContainer, homeFragment);
                beginTransaction.commit();
            }
        } else if (targetPage == 1) {// 跳转到服务界面
            FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
            serviceFrament = new ServiceFragment();
            Bundle bundle = new Bundle();
            // isFirst comes from the intent and is false when the extra is absent, unlike the
            // targetPage 0 path, which always passes true.
            bundle.putBoolean("isFirst", getIntent().getBooleanExtra("isFirst", false));
            serviceFrament.setBundle(bundle);
            beginTransaction.add(R.id.fragmentContainer, serviceFrament);
            beginTransaction.commit();
        }

    }

    @Override
    public void onClick (View v) {
    }

    /*
     * 将返回结果转交给fragment处理
     */
    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data) {
        // Both fragments get every result whenever their fields are set, hidden or not, so one
        // result can reach both; home and welcome get none from here.
        super.onActivityResult(requestCode, resultCode, data);
        if (stuCardFrament != null) {
            stuCardFrament.onActivityResult(requestCode, resultCode, data);
        }

        if (serviceFrament != null) {
            serviceFrament.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 加入用户的新消息推送
     */
    @Override
    public void setMsgInfo (String count, String info, String new_report_count) {
        // Counts arrive as strings and are dropped, not queued, when home is null or its
        // isShowingPage flag is false.
        if (homeFragment != null && homeFragment.isShowingPage) {
            homeFragment.setMsgInfo(count, info, new_report_count);
        }
    }

    @Override
    protected void onNewIntent (Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes the getIntent calls below read this intent rather than the one that
        // first launched the activity.
        setIntent(intent);

        // Each new intent adds a fresh fragment into the container, removing any existing one of the
        // same kind, and rebinds the field to it. The other fields and FragmentIndexList are left as
        // they were.
        int targetPage = getIntent().getIntExtra("targetPage", 0);

        if (targetPage == 0) {// 默认跳转第一个界面
            if (mShareFileUtils.getBoolean(Constant.IS_LOOK,false)) {
                FragmentTransaction beginTransaction2 = getSupportFragmentManager().beginTransaction();
                // Remove and add share one transaction, so the old service instance goes as the
                // new one arrives; isFirst is set to true exactly as at launch.
                if (serviceFrament != null) {
                    beginTransaction2.remove(serviceFrament);
                }
                serviceFrament = new ServiceFragment();
                Bundle bundle = new Bundle();
                bundle.putBoolean("isFirst", true);
                serviceFrament.setBundle(bundle);
                beginTransaction2.add(R.id.fragmentContainer, serviceFrament);
                beginTransaction2.commit();
            } else {
                FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
                if (homeFragment != null) {
                    beginTransaction.remove(homeFragment);
                }
                homeFragment = new HomeFragment();
                beginTransaction.add(R.id.fragmentContainer, homeFragment);
                beginTransaction.commit();
            }
        } else if (targetPage == 1) {// 跳转到服务界面
            // Same swap as above, but isFirst is read from the new intent; a targetPage other than
            // 0 or 1 changes nothing.
            FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
            if (serviceFrament != null) {
                beginTransaction.remove(serviceFrament);
            }
            serviceFrament = new ServiceFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean("isFirst", getIntent().getBooleanExtra("isFirst", false));
            serviceFrament.setBundle(bundle);
            beginTransaction.add(R.id.fragmentContainer, serviceFrament);
            beginTransaction.commit();
        }

    }

}
