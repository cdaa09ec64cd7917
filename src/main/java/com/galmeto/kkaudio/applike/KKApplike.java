/*
 * Plugs this module into the component router: onCreate makes the module's pages and service
 * implementations reachable under fixed names, and onStop withdraws them. MeshowApp.onCreate
 * builds a fresh instance and calls onCreate on it in every process.
 */
package com.galmeto.kkaudio.applike;

import com.galmeto.bangim.serviceimpl.IMServiceImpl;
import com.galmeto.complib.applike.IAppLike;
import com.galmeto.complib.router.Router;
import com.galmeto.complib.router.ui.UIRouter;
import com.galmeto.compservice.im.IMService;
import com.galmeto.compservice.kkmeshow.KKService;
import com.galmeto.compservice.meshowfragment.MeshowFragmentService;
import com.galmeto.meshow.serviceimpl.KKServiceImpl;
import com.galmeto.meshow.serviceimpl.MeshowFragmentServiceImpl;

/**
 * Registers five UI names and three services. onStop must undo exactly the same set, so keep both
 * lists in step. Services are keyed by the interface's simple name, so removal must use the same
 * key.
 */
public class KKApplike implements IAppLike {
    @Override
    public void onCreate() {
        UIRouter.getInstance().registerUI("app");
        Router.getInstance().addService(KKService.class.getSimpleName(), new KKServiceImpl());
        UIRouter.getInstance().registerUI("meshow");
        UIRouter.getInstance().registerUI("common");
        UIRouter.getInstance().registerUI("meshowpush");
        UIRouter.getInstance().registerUI("ai");
        Router.getInstance().addService(MeshowFragmentService.class.getSimpleName(), new MeshowFragmentServiceImpl());
        Router.getInstance().addService(IMService.class.getSimpleName(), new IMServiceImpl());
    }

    @Override
    public void onStop() {
        UIRouter.getInstance().unregisterUI("app");
        UIRouter.getInstance().unregisterUI("meshow");
        UIRouter.getInstance().unregisterUI("common");
        UIRouter.getInstance().unregisterUI("meshowpush");
        UIRouter.getInstance().unregisterUI("ai");
        Router.getInstance().removeService(KKService.class.getSimpleName());
        Router.getInstance().removeService(MeshowFragmentService.class.getSimpleName());
        Router.getInstance().removeService(IMService.class.getSimpleName());
    }
}
