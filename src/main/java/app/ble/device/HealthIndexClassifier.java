/*
 * Maps a single health measurement to a HealthResult carrying a numeric level, a short Chinese
 * label and Chinese advice text, all through static methods with no state of their own. Each
 * classifier first builds an unknown result with level -1 and replaces it with the first range
 * that matches, except blood oxygen, which returns null outside 35–100. Uric acid, BMI and waist
 * read AppContext.userInfo for gender or height only when userInfo is non-null and its name is not
 * blank. Otherwise they fall back to male ranges, a fixed BMI or a fixed waist standard.
 */
package app.ble.device;

import app.health.callback.AppContext;
import app.util.CommonUtils;

/**
 * 各种健康参数根据指标的范围采取不同的建议提示
 */
public class HealthIndexClassifier {
    /*血糖范围*/
    public static HealthResult classifyBloodSugar(double bloodSugar){
        // A NaN input fails every comparison and keeps this level -1 result; boundaries fall
        // upward, so 3.9 is normal, 6.1 is level 2 and 7.0 is level 3.
        HealthResult result = new HealthResult(-1, "未知", "");
        if (bloodSugar >= 3.9 && bloodSugar < 6.1) {
            result = new HealthResult(0,"正常","恭喜，您的血糖处于正常水平，请继续保持健康的生活习惯！合理膳食，均衡营养。少食含钠盐量较高和高脂肪食品，多食蔬菜与水果。适量运动，养成规律运动好习惯，避免长期久坐，控制体重。");
        }else if(bloodSugar < 3.9){
            result = new HealthResult(1,"过低","您的血糖值偏低，口服糖水、含糖饮料，或进食糖果、饼干、面包、馒头等即可缓解低血糖。如果您是糖尿病患者出现低血糖症状，对于药物性低血糖应及时停用相关药物，并进食含糖食物，缓解低血糖真症状，及时去医院看专科医生调整治疗方案。发生低血糖时不宜运动，应静卧休息，防止加重血糖的降低。");
        }else if (bloodSugar >= 6.1 && bloodSugar < 7.0){
            result = new HealthResult(2,"偏高","您的血糖略高于正常范围，请注意观察，养成良好的生活习惯，每天坚持适当锻炼");
        }else if (bloodSugar >= 7.0){
            result = new HealthResult(3,"高危","您的血糖高于正常范围，可能患有糖尿病，建议及时就医检查进行确诊，并在医生指导下进行治疗。饮食宜清淡，低盐、低脂，低糖饮食。");
        }
        return result;
    }

    /*体温范围*/
    public static HealthResult classifyBodyTemperature(double temperature){
        HealthResult result = new HealthResult(-1, "未知", "");
        // The double is compared with the float literal 37.4f, which widens to slightly above
        // 37.4, so a reading of exactly 37.4 is normal.
        if (temperature >= 36 && temperature <= 37.4f) {
            result = new HealthResult(0,"正常","恭喜您,您的体温正常。");
        }else if(temperature < 36){
            result = new HealthResult(1,"过低","您的体温过低，请及时就医。");
        }else if (temperature >37.4f && temperature <= 38.0){
            result = new HealthResult(2,"低度热","您目前处于低热状态，请多喝热水，持续低热应及早就医，进行全面检查，查明发热原因。");
        }else if (temperature >38 && temperature <= 39){
            result = new HealthResult(3,"中度热","您的体温偏高处于中度发热状态，请多喝热水，注意保暖，可以口服退热药进行降温，如持续发烧不退，建议您就医检查，饮食上注意清淡饮食，忌辛辣。");
        }else if (temperature > 39 && temperature <= 41.0){
            result = new HealthResult(4,"高度热","您目前处于高热状态，建议您使用退热药物，同时配合物理降温，头部敷冰袋，温水或者酒精擦拭身体，多喝热水，低盐少油清淡饮食注意保暖。如持续高热不退，建议您到就近的社康做详细检查。");
        }else if(temperature >41){
            result = new HealthResult(5,"超高度热","您的体温处在超高热状态，请立即送医救治，谨防高热惊厥。");
        }
        return result;
    }

    /*血氧范围*/
    public static HealthResult classifyBloodOxygen(int spo2) {

        HealthResult result = new HealthResult(-1, "未知", "");

        // Callers must handle null for readings below 35 or above 100; within range every integer
        // gets a level: 94–100 is 0, 90–93 is 1 and 35–89 is 2.
        if (spo2 >= 35 && spo2 <= 100) {
            if (spo2 >= 94) {
                result = new HealthResult(0, "正常", "恭喜您，您的血氧饱和度正常。");
            } else if (spo2 < 94 && spo2 >= 90) {
                result = new HealthResult(1, "缺氧", "血氧含量低，建议就医查心肺，缺氧可通过吸氧来改善，明确缺氧原因，再对因治疗。");
            } else if (spo2 < 90) {
                result = new HealthResult(2, "低血氧症", "您的血氧含量偏低，可能为低氧血症，引起血氧饱和度下降的原因比较多，主要有肺通气功能障碍和红细胞血红蛋白结合氧能力下降。建议您及时就诊，针对病因，个体化治疗。");
            }
        } else {
            return null; //范围外的血氧不判断结果
        }
        return result;
    }

    /*呼吸范围*/
    public static HealthResult classifyBreathRate(int breathRate){

        /*四个状态：待确定、正常、过低、过高*/
        HealthResult result = new HealthResult(-1, "未知", "");

        // The three integer branches cover every int, so the level -1 result is never returned
        // here.
        if (breathRate >= 12 && breathRate <= 20) {
            result = new HealthResult(0,"正常","恭喜您，您的呼吸正常。");
        } else if (breathRate < 12) {
            result = new HealthResult(1,"过低","您的呼吸过低，请结合当前环境进行就医指导。");
        } else if (breathRate > 20) {
            result = new HealthResult(2,"过高","您的呼吸过快，请结合当前环境进行就医指导。");
        }
        return result;
    }

    /*胆固醇范围*/
    public static HealthResult classifyCholesterol(double cholesterol){

        /*胆固醇有六个状态：未知、正常、过低、偏高、高危、超高危*/
        HealthResult result = new HealthResult(-1, "未知", "");

        // The float thresholds leave no gaps between branches, so only NaN stays unknown; levels
        // 2, 3 and 4 return the same advice text.
        if (cholesterol >= 3.12f && cholesterol <= 5.17f) {
            result = new HealthResult(0,"正常","恭喜您，您的胆固醇含量正常，合理控制饮食，适量运动有利于帮助您继续保持理想胆固醇，远离胆固醇异常。");
        } else if (cholesterol < 3.12f) {
            result = new HealthResult(1, "过低", "您的总胆固醇偏低，建议您吃一些高胆固醇的食物来补充，如蛋黄、鱼子、动物脑、动物肝肾、墨斗鱼（乌贼）、蟹黄、蟹膏等。但是不可摄入过多，以防引起胆固醇偏高。");
        } else if (cholesterol > 5.17f && cholesterol < 6.47f) {
            result = new HealthResult(2,"偏高","您的总胆固醇偏高，建议您到社康进行详细的检查，找出病因积极治疗。日常饮食应注意低脂低糖低盐，不吃肥肉，不吃高胆固醇食物，如动物内脏和无鳞鱼类，包括蟹黄、虾脑、鳗鱼、乌贼等。低糖即控制米饭和高糖食品，多吃蔬菜、粗粮和水果，少吃零食。低盐即每日食盐量控制在6克为宜，禁白酒。适当的运动可降低胆固醇，运动以有氧运动为主，如慢跑、快步行走、上下楼、骑自行车、游泳等，一般以30~45分钟/次、每周3~5次为宜，运动心率一般控制在100~145次/分。如有冠心病者应在医生的指导下运动。");
        } else if (cholesterol >= 6.47f && cholesterol < 7.76f) {
            result = new HealthResult(3,"高危","您的总胆固醇偏高，建议您到社康进行详细的检查，找出病因积极治疗。日常饮食应注意低脂低糖低盐，不吃肥肉，不吃高胆固醇食物，如动物内脏和无鳞鱼类，包括蟹黄、虾脑、鳗鱼、乌贼等。低糖即控制米饭和高糖食品，多吃蔬菜、粗粮和水果，少吃零食。低盐即每日食盐量控制在6克为宜，禁白酒。适当的运动可降低胆固醇，运动以有氧运动为主，如慢跑、快步行走、上下楼、骑自行车、游泳等，一般以30~45分钟/次、每周3~5次为宜，运动心率一般控制在100~145次/分。如有冠心病者应在医生的指导下运动。");
        } else if (cholesterol >= 7.76f) {
            result = new HealthResult(4,"超高危","您的总胆固醇偏高，建议您到社康进行详细的检查，找出病因积极治疗。日常饮食应注意低脂低糖低盐，不吃肥肉，不吃高胆固醇食物，如动物内脏和无鳞鱼类，包括蟹黄、虾脑、鳗鱼、乌贼等。低糖即控制米饭和高糖食品，多吃蔬菜、粗粮和水果，少吃零食。低盐即每日食盐量控制在6克为宜，禁白酒。适当的运动可降低胆固醇，运动以有氧运动为主，如慢跑、快步行走、上下楼、骑自行车、游泳等，一般以30~45分钟/次、每周3~5次为宜，运动心率一般控制在100~145次/分。如有冠心病者应在医生的指导下运动。");
        }
        return result;
    }

    /*尿酸值范围*/
    public static HealthResult classifyUricAcid(double uricAcid){
        // Gender comes from userInfo only when a non-blank name shows a profile is loaded;
        // otherwise the male ranges apply.
        String gender = AppContext.userInfo != null&&!CommonUtils.isBlankText(AppContext.userInfo.name) ? AppContext.userInfo.gender : "男";

        HealthResult result = new HealthResult(-1, "未知", "");
        // Only the exact string 女 selects the female range; null or any other gender uses the male
        // one.
        if (gender != null && gender.equals("女")) {

            // These ifs are independent rather than chained, but their ranges are disjoint, so at
            // most one overwrites the result; for example 400 is 偏高 for a woman but 正常 for a man.
            if (uricAcid >= 155 && uricAcid <= 357) {
                result = new HealthResult(0,"正常","恭喜您，您的尿酸正常，合理控制饮食，适量运动有助于帮助您继续保持理想尿酸。");
            }
            if (uricAcid < 155) {
                result = new HealthResult(1,"过低","您的尿酸偏低，建议您多进食鱼、肉等高蛋白食物，但还要注意营养的平衡,不要摄入过多。");
            }
            if (uricAcid > 357) {
                result = new HealthResult(2,"偏高","您的尿酸偏高，有患痛风的风险，建议您到社康进行详细的复查，并在医生的指导下进行降尿酸的治疗，平时多喝水或淡茶水，增加排尿量以降低尿酸，保持清淡饮食，多吃蔬菜，但龙须菜、芹菜、菠菜、香菜除外。禁食动物内脏、豆类、海鲜、蘑菇等，忌饮酒，尤其是啤酒和白酒。适当有氧运动，一定不可以做剧烈的运动，以免关节过劳。最好选择游泳、太极拳、乒乓球之类的有氧运动，肥胖者应适量减肥。");
            }
        } else {

            if (uricAcid >= 208 && uricAcid <= 428) {
                result = new HealthResult(0,"正常","恭喜您，您的尿酸正常，合理控制饮食，适量运动有助于帮助您继续保持理想尿酸。");
            }
            if (uricAcid < 208) {
                result = new HealthResult(1,"过低","您的尿酸偏低，建议您多进食鱼、肉等高蛋白食物，但还要注意营养的平衡,不要摄入过多。");
            }
            if (uricAcid > 428) {
                result = new HealthResult(2,"偏高","您的尿酸偏高，有患痛风的风险，建议您到社康进行详细的复查，并在医生的指导下进行降尿酸的治疗，平时多喝水或淡茶水，增加排尿量以降低尿酸，保持清淡饮食，多吃蔬菜，但龙须菜、芹菜、菠菜、香菜除外。禁食动物内脏、豆类、海鲜、蘑菇等，忌饮酒，尤其是啤酒和白酒。适当有氧运动，一定不可以做剧烈的运动，以免关节过劳。最好选择游泳、太极拳、乒乓球之类的有氧运动，肥胖者应适量减肥。");
            }
        }
        return result;
    }

    /*体质指数BMI：由体重和用户身高(cm)计算，无用户信息时返回18.5*/
    public static float calculateBodyMassIndex(float weight){
        float bmi;
        if (AppContext.userInfo != null&&!CommonUtils.isBlankText(AppContext.userInfo.name)) {
            // Height is a centimetre string parsed as an int, and a non-numeric value throws
            // NumberFormatException; 175 gives 30625 / 10000 = 3.0625 square metres, so 70 kg
            // yields about 22.86.
            int height = Integer.parseInt(AppContext.userInfo.height);
            bmi = weight / (height * height / 10000f);
        } else {
            // Without a loaded profile the weight is ignored and this fixed value is returned.
            bmi = 18.5f;
        }
        return bmi;
    }

    /*腰围范围*/
    public static HealthResult classifyWaistCircumference(float waist){
        // 71 is the standard for everyone except female profiles, and standWaist1 is the divisor
        // applied to height.
        int standWaist1  = 2;
        int standWaist = 71;
        double standwaistH;
        double standwaistL;
        int Height;
        String sex;
        HealthResult result = new HealthResult(-1, "未知", "");
        if (null != AppContext.userInfo&&!CommonUtils.isBlankText(AppContext.userInfo.name)){
            // Height is parsed for every loaded profile, even when the gender is not 女 and the
            // height goes unused.
            Height = Integer.parseInt(AppContext.userInfo.height);
            sex =  AppContext.userInfo.gender;
            // A null gender keeps the default. Height / 2 is integer division, so a height
            // of 163 gives 81 - 14 = 67.
            if ("女".equals(sex)){
                standWaist = (Height/standWaist1 -14);
            }
        }
        // The normal band is the standard plus or minus 5 percent, so a standard of 71 gives
        // roughly 67.45 to 74.55.
        standwaistH = standWaist * 1.05;
        standwaistL = standWaist * 0.95;
        if (waist >= standwaistL&&waist<=standwaistH) {
            // The bounds are concatenated as unrounded double strings, so the range shown to the
            // user can carry long fractional digits.
            result = new HealthResult(0, "正常", String.format("恭喜您，你的腰围在理想范围内，%s，合适的腰围取决于每天进食量和身体活动的平衡。建议您继续保持合理饮食，适量运动，保持理想范围。",
               "参考范围:" + standwaistL + "~" + standwaistH + "cm"));
        }else if (waist < standwaistL) {
            result = new HealthResult(1, "过低", String.format("腰围过低，%s，建议您平时饮食注意营养搭配，适量运动，增强体质。",
                "参考范围:" + standwaistL + "~" + standwaistH + "cm"));
        }else if (waist > standwaistH) {
            result = new HealthResult(2, "过高", String.format("腰围过高，%s，建议您平时饮食注意营养搭配，适量运动，增强体质。",
                "参考范围:" + standwaistL + "~" + standwaistH + "cm"));
        }
        return result;
    }



}
