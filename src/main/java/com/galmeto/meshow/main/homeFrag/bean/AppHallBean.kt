/*
 * Holds one hall entry's display, match, sign-up and link fields as a data class; @Keep stops code
 * shrinking from removing or renaming them.
 */
package com.galmeto.meshow.main.homeFrag.bean

import androidx.annotation.Keep

@Keep
data class AppHallBean (

    var type : Int ,
    var name : String ,
    var title : String ,
    var subtitle : String ,
    var subscript : String ,
    var matchPic : String ,
    var btnColor : String ,
    var userMatchStatus : Int ,
    var awardNum : Int ,
    var signUpNum : Int ,
    var maxSignUpNum : Int ,
    var minSignUpNum : Int ,
    var linkUrl : String ,
    var matchId : Int ,
    var gameType : Int
)
