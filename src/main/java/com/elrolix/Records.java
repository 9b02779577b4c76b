/*
 * Holds one game record: a mode, a name and a time, plus either a stage and level or a score,
 * depending on the constructor used.
 */
package com.elrolix;

//记录类
public class Records {
  public int r_mode;
  public String r_name;

  public  int r_stage;
  public  String r_level;
  public  String r_time;

  public  int r_score;
  Records(){
 	  // Mode becomes -1 rather than Java's default 0; the other fields keep their defaults.
 	  this.r_mode= -1;
   }
  
  Records(int nthmode,String name,int nthstage,String level,String time){
	  this.r_mode=nthmode;
	  this.r_name=name;
	  this.r_stage=nthstage;
	  this.r_level=level;
	  this.r_time=time;
  }

  /**
   * Stage and level stay at their defaults, 0 and null.
   */
  Records(int nthmode,String name,String time,int score){
	  this.r_mode=nthmode;
	  this.r_name=name;
	  this.r_time=time;
	  this.r_score=score;
  }
}
