package com.p3c.arat.engine;

import java.util.ArrayList;
import java.util.List;

/**
 * Ordered usecases with an optional current one; -1 means none is current.
 */
class UsecaseList {
   private int currentIndex = -1;
   private ArrayList<Usecase> usecases = new ArrayList<Usecase>();
   
   void setCurrentIndex(int currentIndex) {
	   // Any index outside -1..size-1 is stored as -1 instead of being rejected.
	   if ((currentIndex < -1) || (currentIndex >= usecases.size()))
		   currentIndex = -1;
	   this.currentIndex = currentIndex;
   }
   
   int getCurrentIndex() {
	   return currentIndex;
   }
   
   void addUsecase(Usecase usecase) {
       usecases.add(usecase);
   }
   
   Usecase getCurrentUsecase() {
       if ((currentIndex < 0) || (currentIndex >= usecases.size()))
           return null;
       return usecases.get(currentIndex);
   }
   
   /**
    * Collects getName() of each usecase, in list order.
    */
   ArrayList<String> getUsecaseCodes() {
       ArrayList<String> usecaseCodes = new ArrayList<String>();
       for (Usecase u: usecases)
           usecaseCodes.add(u.getName());
       return usecaseCodes;
   }
   
   List<Usecase> getUsecases() {
	   return usecases;
   }

}
